/*
 * Sends debug messages to Logcat under one tag, and also reports exceptions to the Firebase
 * manager.
 */
package com.quanoria.android.apps.recommendation.lib.android.util

import android.util.Log
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager

internal object Logger {

    private const val TAG = "halo_recommendation"

    /**
     * Joins all arguments with ", "; null arguments appear as "null".
     */
    fun log(vararg values: Any?) {
        Log.d(TAG, values.joinToString(", "))
    }

    fun logException(e: Throwable) {
        Log.d(TAG, e.toString(), e)
        FirebaseManager.shared.logException(e)
    }
}
