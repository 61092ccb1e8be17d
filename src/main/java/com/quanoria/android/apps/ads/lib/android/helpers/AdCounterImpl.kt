/*
 * Counts events per key, saving each count to the shared ad preferences and caching it in a map
 * that every instance shares. increment uses the cached value before the stored one. reset writes
 * zero and drops the cached value.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import android.content.SharedPreferences
import androidx.core.content.edit

internal class AdCounterImpl(private val baseKey: String) : AdCounter {

    private val sharedPreferences: SharedPreferences
        get() = AdvertHelper.sharedPreferences

    override fun increment(key: String?): Int {
        val fullKey = getKey(key)
        // For example, stored 2 and nothing cached gives 3. The next call then reads 3 from the
        // cache.
        val cachedCount = counters.remove(fullKey)
        val count = if (cachedCount != null) {
            cachedCount + 1
        } else {
            sharedPreferences.getInt(fullKey, 0).plus(1)
        }
        counters[fullKey] = count
        sharedPreferences.edit {
            putInt(fullKey, count)
        }
        return count
    }

    override fun reset(key: String?) {
        val fullKey = getKey(key)
        counters.remove(fullKey)
        sharedPreferences.edit {
            putInt(fullKey, 0)
        }
    }

    /**
     * A null key uses baseKey alone. Any other key is appended directly.
     */
    private fun getKey(key: String?) = if (key == null) baseKey else baseKey + key

    companion object {

        private val counters = hashMapOf<String, Int>()
    }
}
