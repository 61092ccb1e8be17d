/*
 * Writes debug lines under one fixed tag and formats ad load or show outcomes as one
 * dash-separated line.
 */
package com.quanoria.android.apps.ads.lib.android.util

import android.util.Log

import com.google.android.gms.ads.AdError

object Logger {
    private const val TAG = "halo_ads_lib"

    fun log(vararg values: Any) {
        Log.d(TAG, values.joinToString(", "))
    }

    fun logAd(action: String, wantedToShow: Boolean, adError: AdError?, hasReward: Boolean? = null) = log(
        StringBuilder().apply {
            append(action).append(" - ")
            append(if (wantedToShow) "LoadAndShow" else "Load").append(" - ")
            // Reward state appears only for show attempts with a known reward flag, e.g. "X -
            // LoadAndShow - NoReward - Success".
            if (wantedToShow && hasReward != null) {
                append(if (hasReward) "ReceivedReward" else "NoReward").append(" - ")
            }
            append(adError ?: "Success")
        }.toString()
    )
}
