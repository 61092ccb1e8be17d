/*
 * Wraps the Google Mobile Ads interstitial in the BaseAdCompat contract. loadAd requests an ad
 * with the configured interstitial id, and the load callback turns success or failure into an
 * AdLoadResult for handleLoadResult in the base class. presentAd later shows a loaded ad on the
 * given activity.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.base.BaseAdCompat
import com.quanoria.android.apps.ads.lib.android.data.AdLoadResult
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.time.Duration

internal class InterstitialAdCompat(
    fullScreenContentCallback: FullScreenContentCallback,
    adLoadCallback: (AdError?) -> Unit,
) : BaseAdCompat<InterstitialAd>(fullScreenContentCallback, adLoadCallback) {

    /**
     * Created once per instance, so every load request uses the same callback. Both outcomes go
     * through handleLoadResult, which keeps result handling in BaseAdCompat.
     */
    private val interstitialAdLoadCallback =
        object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                handleLoadResult(AdLoadResult.Error(loadAdError))
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                handleLoadResult(AdLoadResult.Success(interstitialAd))
            }
        }

    override fun addFullScreenContentCallback(
        ad: InterstitialAd,
        fullScreenContentCallback: FullScreenContentCallback,
    ) {
        // Attaching the base class's callback lets the show, dismiss and show-failure events of
        // this ad reach it.
        ad.fullScreenContentCallback = fullScreenContentCallback
    }

    /**
     * Infinite, so this wrapper sets no age limit on a loaded interstitial.
     */
    override val expireTime: Duration = Duration.INFINITE

    override fun loadAd() {
        InterstitialAd.load(
            AdvertHelper.appContext,
            AdvertHelper.config.interstitialId,
            AdvertHelper.adRequest,
            interstitialAdLoadCallback,
        )
    }

    override fun presentAd(
        ad: InterstitialAd,
        activity: FragmentActivity,
    ) {
        ad.show(activity)
    }
}
