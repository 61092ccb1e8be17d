package com.quanoria.android.apps.firebase.manager.lib.android

import android.util.Log

/**
 * Logger singleton, handles debug logging
 */
internal object Logger {
    /**
     * Kept separate from the base UI logger tag so each library's output can be filtered on its
     * own.
     */
    private const val TAG = "halo_firebase_lib"

    /**
     * Logs a message with a comma separator
     *
     * @param values the values to join and print
     */
    fun log(vararg values: Any) {
        Log.d(TAG, values.joinToString(", "))
    }

    /**
     * Logs an exception
     *
     * @param e the exception to log
     */
    fun logException(e: Throwable) {
        // Only writes to logcat. Unlike the base UI logger, this does not forward to
        // FirebaseManager.
        Log.d(TAG, e.toString(), e)
    }

}
