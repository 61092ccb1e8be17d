/*
 * Describes a flag per key that stays unlocked for a set duration.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import kotlin.time.Duration

internal interface BooleanTimeSaver {

    fun isUnlocked(key: String? = null): Boolean
    fun unlock(duration: Duration, key: String? = null)
}
