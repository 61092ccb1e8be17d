package com.quanoria.android.apps.ads.lib.android.helpers

/**
 * Persisted call counter per key; a null key counts under the base key alone.
 */
internal interface AdCounter {

    /**
     * Counts one more call and returns the new count.
     */
    fun increment(key: String?): Int

    fun reset(key: String?)
}
