package com.quanoria.android.apps.base.ui.lib.android.util

import android.util.Log

import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager

/**
 * Logger singleton, handles debug logging
 */
internal object Logger {
    private const val TAG = "halo_base_ui"

    /**
     * Logs a message with a comma separator
     *
     * @param values the values to join and print
     */
    fun log(vararg values: Any) {
        Log.d(TAG, values.joinToString(", "))
    }

    fun logException(e: Throwable) {
        Log.d(TAG, e.toString(), e)
        // Before FirebaseManager.initialize runs, the shared instance is the empty manager, so
        // only the logcat line is written.
        FirebaseManager.shared.logException(e)
    }
}
