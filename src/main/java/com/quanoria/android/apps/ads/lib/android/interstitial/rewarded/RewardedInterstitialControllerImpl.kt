/*
 * Controls the rewarded interstitial. showAd loads and shows only when willShowAd holds, and
 * otherwise completes at once. Earning the reward calls onRewarded, which asks the config to
 * reduce ads. When the ad flow ends, onAdFinished checks whether the shared holder belongs to this
 * ad type and ads are now reduced. If so, it stores the pending completion and shows a success
 * dialog, and onSuccessDialogResult later logs the show and runs that completion. All other
 * endings go through finishWithLog.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial.rewarded

import com.quanoria.android.apps.ads.lib.android.base.AdLoader
import com.quanoria.android.apps.ads.lib.android.base.AdLoaderImpl
import com.quanoria.android.apps.ads.lib.android.base.BaseAdController
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.dialog.SuccessRewardDialog
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.helpers.CompletionHolder
import com.google.android.gms.ads.AdError

internal class RewardedInterstitialControllerImpl :
    RewardedInterstitialController,
    BaseAdController {
    /**
     * Holds the caller's completion while the success dialog is open. It is cleared after running,
     * so one dialog result runs it at most once.
     */
    private var successRewardCompletion: (() -> Unit)? = null

    /**
     * Passed as the reward callback of adType, so earning the reward changes the config's
     * reduced-ads state.
     */
    private fun onRewarded() {
        AdvertHelper.config.reduceAdsForDuration()
    }

    override val adType =
        AdType.RewardedInterstitial(
            rewardCallback = ::onRewarded,
        )

    override val logKey: String = "RewardedInterstitialAd"
    private val adLoader: AdLoader =
        AdLoaderImpl(
            adType = adType,
            getActivityResult = {
                CompletionHolder.shared?.getActivityResult(adType)
            },
            finishAdLoad = {
                onAdFinished(it)
            },
        )

    private fun onAdFinished(error: AdError?) {
        val holder = CompletionHolder.shared
        // hasReward reads hasReducedAds. The dialog therefore appears only when the reward has
        // taken effect and the holder belongs to this ad type.
        if (holder != null && holder.checkAdType(adType) && hasReward) {
            val activity = AdvertHelper.currentActivity
            if (activity != null) {
                // The completion is not finished here. It is kept until onSuccessDialogResult runs
                // it after the dialog.
                successRewardCompletion = CompletionHolder.completion
                SuccessRewardDialog.show(
                    activity = activity,
                    key = SuccessRewardDialog.rewardedInterstitialSuccessKey,
                    duration = AdvertHelper.config.adReductionDuration,
                )
            } else {
                // With no activity the dialog cannot be shown, so the flow ends with an error.
                finishWithLog(AdvertHelper.getAdError(message = "No activity"))
            }
        } else {
            finishWithLog(error)
        }
    }

    override fun checkPreloadAds() {
        // A null completion preloads without showing anything.
        if (AdvertHelper.config.shouldShowAds && !adLoader.hasPreloadedAd) {
            loadAd(completion = null)
        }
    }

    private fun loadAd(completion: (() -> Unit)?) {
        if (createCompletionIfNeeded(completion)) {
            adLoader.loadAd()
        }
    }

    override val hasReward: Boolean
        get() = AdvertHelper.config.hasReducedAds

    /**
     * Never true while ads are already reduced. With allowOnlyPreloadedInterstitials set, it also
     * needs an ad that is already loaded.
     */
    override val willShowAd: Boolean
        get() =
            AdvertHelper.config.shouldShowAds &&
                AdvertHelper.shouldShowAd &&
                !AdvertHelper.config.hasReducedAds &&
                (!AdvertHelper.config.allowOnlyPreloadedInterstitials || adLoader.hasPreloadedAd)

    override fun hasReducedAds(): Boolean = AdvertHelper.config.hasReducedAds

    override fun onSuccessDialogResult() {
        // Logged as a wanted, error-free show before the stored completion runs.
        logAd(adError = null, wantedToShowAd = true)
        successRewardCompletion?.invoke()
        successRewardCompletion = null
    }

    /**
     * When the ad cannot show, the completion runs at once so the caller's flow never waits.
     */
    override fun showAd(completion: () -> Unit) {
        if (willShowAd) {
            loadAd(completion = completion)
        } else {
            completion()
        }
    }
}
