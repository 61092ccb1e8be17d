/*
 * Stores an unlock window per key as start and end epoch milliseconds in the ad preferences.
 * isUnlocked reports whether the current time falls inside that window.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration

internal class BooleanTimeSaverImpl(private val baseKey: String) : BooleanTimeSaver {

    /**
     * Read once at construction, so AdvertHelper's app context must already exist.
     */
    private val sharedPreferences: SharedPreferences = AdvertHelper.sharedPreferences

    override fun isUnlocked(key: String?): Boolean {
        val (startKey, endKey) = buildKeys(key)
        val startTime = sharedPreferences.getTime(startKey)
        val range = if (startTime != null) {
            sharedPreferences.getTime(endKey)?.let { endTime -> startTime..endTime }
        } else {
            null
        }
        // Both ends are inclusive. unlock(30 minutes) at 10:00 stays unlocked through exactly
        // 10:30. A negative duration gives an empty range.
        return range != null && range.contains(Clock.System.now())
    }

    override fun unlock(duration: Duration, key: String?) {
        val (startKey, endKey) = buildKeys(key)
        // commit = true writes synchronously, so an immediate isUnlocked sees both values.
        sharedPreferences.edit(commit = true) {
            putTime(startKey, Clock.System.now())
            putTime(endKey, Clock.System.now() + duration)
        }
    }

    /**
     * A null key becomes the text null in both keys.
     */
    private fun buildKeys(key: String?) =
        "${baseKey}_${startTimeKey}_$key" to "${baseKey}_${endTimeKey}_$key"

    private fun SharedPreferences.getTime(key: String): Instant? {
        val value = getLong(key, -1L)
        // The -1 default and any non-positive value count as missing.
        return if (value > 0) {
            Instant.fromEpochMilliseconds(value)
        } else {
            null
        }
    }

    private fun SharedPreferences.Editor.putTime(key: String, instant: Instant) {
        putLong(key, instant.toEpochMilliseconds())
    }

    companion object {

        private const val startTimeKey = "startTime"
        private const val endTimeKey = "endTime"
    }
}
