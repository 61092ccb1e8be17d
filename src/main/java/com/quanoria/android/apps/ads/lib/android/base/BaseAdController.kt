/*
 * Shared completion handling and logging for ad controllers. createCompletionIfNeeded allows only
 * one pending completion at a time, through CompletionHolder.shared. finish and finishWithLog
 * release that holder for the controller's adType.
 */
package com.quanoria.android.apps.ads.lib.android.base

import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.helpers.CompletionHolder
import com.quanoria.android.apps.ads.lib.android.util.Logger
import com.google.android.gms.ads.AdError

internal interface BaseAdController {

    val logKey: String
    val adType: AdType
    val hasReward: Boolean?

    fun createCompletionIfNeeded(completion: (() -> Unit)?): Boolean {
        // A null completion needs no tracking. A valid shared holder, or a missing current
        // activity, causes the completion to be logged and run at once. The method then returns
        // false, telling the caller that the completion has already run.
        completion ?: return true
        val completionHolder = CompletionHolder.shared
        val adError: AdError? = when {
            completionHolder != null && completionHolder.isValid() -> AdvertHelper.getAdError("Already presenting ad")
            else -> {
                // A holder that is no longer valid is cleared before a new one is created.
                completionHolder?.clear()
                val activity = AdvertHelper.currentActivity
                when (activity != null) {
                    true -> {
                        CompletionHolder.create(
                            adType = adType,
                            activity = activity,
                            completion = completion
                        )
                        return true
                    }
                    false -> AdvertHelper.getAdError("No activity")
                }
            }
        }
        logAd(adError, true)
        completion()
        return false
    }

    fun finish() {
        CompletionHolder.shared?.clear(adType)
    }

    fun finishWithLog(adError: AdError?) {
        val completionHolder = CompletionHolder.shared
        // wantedToShowAd is true only when a shared holder exists and passes checkAdType for this
        // controller's adType.
        logAd(adError, completionHolder?.takeIf { it.checkAdType(adType) } != null)
        finish()
    }

    fun logAd(adError: AdError?, wantedToShowAd: Boolean) {
        Logger.logAd(logKey, wantedToShowAd, adError, hasReward)
    }

}
