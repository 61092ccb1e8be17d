/*
 * Adapts the Google Mobile Ads RewardedAd to BaseAdCompat. loadAd requests an ad with the
 * configured rewarded unit id, and the load callback forwards success or error to
 * handleLoadResult. addFullScreenContentCallback sets the given callback on an ad, and presentAd
 * shows the ad with a reward listener that calls rewardCallback.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.base.BaseAdCompat
import com.quanoria.android.apps.ads.lib.android.data.AdLoadResult
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.time.Duration

@Suppress("FunctionName")
internal class RewardedAdCompat(
    fullScreenContentCallback: FullScreenContentCallback,
    adLoadCallback: (AdError?) -> Unit,
    private val rewardCallback: () -> Unit
) : BaseAdCompat<RewardedAd>(fullScreenContentCallback, adLoadCallback) {
    /**
     * The expiry time is infinite, so no age limit is set for a loaded rewarded ad.
     */
    override val expireTime = Duration.INFINITE
    /**
     * One callback object is reused for every load request.
     */
    private val rewardedAdLoadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            handleLoadResult(AdLoadResult.Error(loadAdError))
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            handleLoadResult(AdLoadResult.Success(rewardedAd))
        }
    }

    override fun addFullScreenContentCallback(
        ad: RewardedAd,
        fullScreenContentCallback: FullScreenContentCallback
    ) {
        ad.fullScreenContentCallback = fullScreenContentCallback
    }

    override fun loadAd() {
        RewardedAd.load(
            AdvertHelper.appContext,
            AdvertHelper.config.rewardedId,
            AdvertHelper.adRequest,
            rewardedAdLoadCallback
        )
    }

    override fun presentAd(ad: RewardedAd, activity: FragmentActivity) {
        // The trailing lambda is the user-earned-reward listener, so rewardCallback runs only when
        // the SDK reports a reward.
        ad.show(activity) {
            rewardCallback()
        }
    }
}
