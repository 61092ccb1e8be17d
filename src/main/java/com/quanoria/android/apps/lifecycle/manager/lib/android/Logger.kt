/*
 * Writes debug-level Logcat messages under one fixed tag, joining the values with spaces and
 * attaching stack traces for exceptions.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.util.Log

internal object Logger {

    private const val TAG = "halo_lifecycle_lib"

    fun log(vararg values: Any?) {
        Log.d(TAG, values.joinToString(" "))
    }

    fun logException(e: Throwable) {
        Log.d(TAG, e.toString(), e)
    }
}
