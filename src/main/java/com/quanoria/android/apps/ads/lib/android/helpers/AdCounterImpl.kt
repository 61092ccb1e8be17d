package com.quanoria.android.apps.ads.lib.android.helpers

import android.content.SharedPreferences
import androidx.core.content.edit

internal class AdCounterImpl(private val baseKey: String) : AdCounter {

    private val sharedPreferences: SharedPreferences
        get() = AdvertHelper.sharedPreferences

    override fun increment(key: String?): Int {
        val k = getKey(key)
        // A cached value wins over the stored one, so preferences are read only on first use in
        // this process.
        val cachedC = counters.remove(k)
        val c = if (cachedC != null) {
            cachedC + 1
        } else {
            sharedPreferences.getInt(k, 0).plus(1)
        }
        counters[k] = c
        sharedPreferences.edit {
            putInt(k, c)
        }
        return c
    }

    override fun reset(key: String?) {
        val k = getKey(key)
        counters.remove(k)
        sharedPreferences.edit {
            putInt(k, 0)
        }
    }

    private fun getKey(key: String?) = if (key == null) baseKey else baseKey + key

    companion object {

        /**
         * Shared by every instance and keyed by the full key, so two counters with the same
         * baseKey see one count.
         */
        private val counters = hashMapOf<String, Int>()
    }
}
