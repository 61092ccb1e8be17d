/*
 * Wraps the Google Mobile Ads rewarded interstitial in the BaseAdCompat contract. loadAd requests
 * an ad with the configured rewarded interstitial id, and the load callback passes either outcome
 * as an AdLoadResult to handleLoadResult. presentAd shows a loaded ad and runs rewardCallback when
 * the user earns the reward. The caller supplies that callback at construction.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial.rewarded

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.base.BaseAdCompat
import com.quanoria.android.apps.ads.lib.android.data.AdLoadResult
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlin.time.Duration

internal class RewardedInterstitialAdCompat(
    fullScreenContentCallback: FullScreenContentCallback,
    adLoadCallback: (AdError?) -> Unit,
    private val rewardCallback: () -> Unit,
) : BaseAdCompat<RewardedInterstitialAd>(fullScreenContentCallback, adLoadCallback) {

    /**
     * Created once per instance and reused for every load. Success and failure both go through
     * handleLoadResult in the base class.
     */
    private val rewardedInterstitialAdLoadCallback =
        object : RewardedInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                handleLoadResult(AdLoadResult.Error(loadAdError))
            }

            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                handleLoadResult(AdLoadResult.Success(rewardedInterstitialAd))
            }
        }

    override fun addFullScreenContentCallback(
        ad: RewardedInterstitialAd,
        fullScreenContentCallback: FullScreenContentCallback,
    ) {
        // Attaching the base class's callback lets the show, dismiss and show-failure events of
        // this ad reach it.
        ad.fullScreenContentCallback = fullScreenContentCallback
    }

    /**
     * Infinite, so this wrapper sets no age limit on a loaded ad.
     */
    override val expireTime: Duration = Duration.INFINITE

    override fun loadAd() {
        RewardedInterstitialAd.load(
            AdvertHelper.appContext,
            AdvertHelper.config.rewardedInterstitialId,
            AdvertHelper.adRequest,
            rewardedInterstitialAdLoadCallback,
        )
    }

    override fun presentAd(
        ad: RewardedInterstitialAd,
        activity: FragmentActivity,
    ) {
        // The show listener fires when the user earns the reward. The reward item is ignored and
        // only rewardCallback runs.
        ad.show(activity) { rewardCallback() }
    }
}
