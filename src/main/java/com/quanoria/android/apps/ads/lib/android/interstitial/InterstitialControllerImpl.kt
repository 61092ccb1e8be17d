/*
 * Decides when an interstitial is shown. showAdIfNeeded counts calls per key. Once the count
 * reaches the configured threshold, or the one-off flag is set, and the ad and preload conditions
 * hold, it hands off to loadAd. Otherwise it preloads and runs the completion at once. loadAd can
 * route to the rewarded interstitial controller instead, after a second per-key counter reaches
 * its own threshold. Each load ends through finishWithLog.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial

import com.quanoria.android.apps.ads.lib.android.base.AdLoader
import com.quanoria.android.apps.ads.lib.android.base.AdLoaderImpl
import com.quanoria.android.apps.ads.lib.android.base.BaseAdController
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.helpers.AdCounter
import com.quanoria.android.apps.ads.lib.android.helpers.AdCounterImpl
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.helpers.CompletionHolder
import com.quanoria.android.apps.ads.lib.android.interstitial.rewarded.RewardedInterstitialController

internal class InterstitialControllerImpl(
    private val rewardedInterstitialController: RewardedInterstitialController,
) : InterstitialController,
    BaseAdController {
    override val adType: AdType
        get() = AdType.Interstitial

    /**
     * The loader reads the pending activity result for this ad type from the shared
     * CompletionHolder and reports the end of each load to finishWithLog.
     */
    private val adLoader: AdLoader =
        AdLoaderImpl(
            AdType.Interstitial,
            getActivityResult = {
                CompletionHolder.shared?.getActivityResult(AdType.Interstitial)
            },
            finishAdLoad = ::finishWithLog,
        )

    /**
     * The two counters use separate keys. The first counts calls toward an interstitial, and the
     * second counts interstitial attempts toward a rewarded one.
     */
    private val adCounter: AdCounter = AdCounterImpl("InterstitialKey")
    private val rewardedAdCounter: AdCounter = AdCounterImpl("RewardedInterstitialKey")

    override val logKey: String = "InterstitialAd"

    /**
     * A null completion means a preload. Because of && short-circuiting, the rewarded counter is
     * only incremented when ads are not reduced and a completion is given. willShowAd is checked
     * after the increment. With a threshold of 3, the third attempt reaches 3. If the rewarded ad
     * cannot show then, the counter keeps rising and every later attempt retries.
     */
    private fun loadAd(
        completion: (() -> Unit)?,
        key: String?,
    ) {
        // After enough interstitials, a rewarded interstitial is shown instead
        if (!rewardedInterstitialController.hasReducedAds() &&
            completion != null &&
            rewardedAdCounter.increment(key) >= AdvertHelper.config.numberOfInterstitialToShowRewardedInterstitial && rewardedInterstitialController.willShowAd
        ) {
            // Resetting before showing starts the next cycle of interstitials from zero.
            rewardedAdCounter.reset(key)
            rewardedInterstitialController.showAd(completion)
        } else {
            // The load only starts when createCompletionIfNeeded returns true. The rewarded ad is
            // preloaded alongside it so it is ready when its turn comes.
            if (createCompletionIfNeeded(completion)) {
                rewardedInterstitialController.checkPreloadAds()
                adLoader.loadAd()
            }
        }
    }

    /**
     * Null: plain interstitials carry no reward state.
     */
    override val hasReward: Boolean? = null

    override fun checkPreloadAds() {
        // Preloads only when ads are on and none is waiting. The null completion shows nothing and
        // leaves the rewarded counter untouched.
        if (AdvertHelper.config.shouldShowAds && !adLoader.hasPreloadedAd) {
            loadAd(completion = null, key = null)
        }
    }

    override fun showAdIfNeeded(
        key: String?,
        numberOfCalls: Int?,
        completion: () -> Unit,
    ) {
        // Example: with a threshold of 3 for this numberOfCalls, the first two calls with one key
        // run the completion at once, and the third passes the count check. When
        // showInterstitialOnNextClick is set, || skips the increment entirely.
        if ((
                AdvertHelper.showInterstitialOnNextClick ||
                    adCounter.increment(key) >= AdvertHelper.config.getNumberOfClicksToShowInterstitial(numberOfCalls)
            ) &&
            AdvertHelper.shouldShowAd &&
            AdvertHelper.config.shouldShowAds &&
            (
                !AdvertHelper.config.allowOnlyPreloadedInterstitials ||
                    adLoader.hasPreloadedAd
            )
        ) {
            // A forced show leaves the click counter as it is. A show earned by counting restarts
            // it.
            if (!AdvertHelper.showInterstitialOnNextClick) {
                adCounter.reset(key)
            }
            // The one-off flag is cleared whichever way this branch was reached.
            AdvertHelper.showInterstitialOnNextClick = false
            loadAd(completion = completion, key = key)
        } else {
            // Not showing still preloads for a later call, then continues the caller's flow
            // without waiting.
            checkPreloadAds()
            completion()
        }
    }
}
