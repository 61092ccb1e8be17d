/*
 * Drives rewarded ads through an AdLoaderImpl built for AdType.Rewarded and records whether the
 * user earned a reward. Both showAd and checkPreloadAds go through loadAd. The reward callback
 * given to the ad type sets hasReward, showAd's completion reports it, and finish clears it for
 * the next showing.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

import com.quanoria.android.apps.ads.lib.android.base.AdLoader
import com.quanoria.android.apps.ads.lib.android.base.AdLoaderImpl
import com.quanoria.android.apps.ads.lib.android.base.BaseAdController
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.helpers.CompletionHolder

class BaseRewardedControllerImpl : BaseRewardedController, BaseAdController {
    override val adType = AdType.Rewarded(::onRewarded)
    private val adLoader: AdLoader = AdLoaderImpl(
        adType = adType,
        getActivityResult = {
            CompletionHolder.shared?.getActivityResult(adType)
        },
        finishAdLoad = ::finishWithLog
    )
    override var hasReward = false
    override val logKey = "RewardedAd"

    private fun loadAd(completion: (() -> Unit)?) {
        // A false result from createCompletionIfNeeded stops here, and no load is started.
        if (!createCompletionIfNeeded(completion)) {
            return
        }
        adLoader.loadAd()
    }

    private fun onRewarded() {
        hasReward = true
    }

    override fun checkPreloadAds() {
        if (AdvertHelper.config.shouldShowAds && !adLoader.hasPreloadedAd && AdvertHelper.config.hasRewardedId) {
            loadAd(null)
        }
    }

    override fun finish() {
        super<BaseAdController>.finish()
        // This is cleared only after the base finish, so anything that runs during that finish
        // still sees this showing's reward.
        hasReward = false
    }

    override fun showAd(completion: (Boolean) -> Unit) {
        loadAd {
            completion(hasReward)
        }
    }
}
