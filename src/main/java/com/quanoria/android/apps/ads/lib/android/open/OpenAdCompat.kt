/*
 * Supplies the app-open-ad hooks of BaseAdCompat: it loads an AppOpenAd in the orientation fixed
 * at construction, reports success or failure through handleLoadResult, attaches the full-screen
 * callback to a loaded ad and shows it on a FragmentActivity.
 */
package com.quanoria.android.apps.ads.lib.android.open

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.base.BaseAdCompat
import com.quanoria.android.apps.ads.lib.android.data.AdLoadResult
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

internal class OpenAdCompat(
    fullScreenContentCallback: FullScreenContentCallback,
    private val isLandscape: Boolean,
    adLoadCallback: (AdError?) -> Unit
) : BaseAdCompat<AppOpenAd>(fullScreenContentCallback, adLoadCallback) {
    /**
     * Age limit after which a loaded app open ad counts as expired, used by BaseAdCompat.
     */
    override val expireTime: Duration = 4.hours

    /**
     * Created once per instance and reused on every load; both outcomes are wrapped as
     * AdLoadResult and passed to handleLoadResult in BaseAdCompat.
     */
    private val appOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            handleLoadResult(AdLoadResult.Error(loadAdError))
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            handleLoadResult(AdLoadResult.Success(appOpenAd))
        }
    }

    override fun addFullScreenContentCallback(
        ad: AppOpenAd,
        fullScreenContentCallback: FullScreenContentCallback
    ) {
        ad.fullScreenContentCallback = fullScreenContentCallback
    }

    /**
     * Each call starts a new request with the app context, the configured openId and the shared
     * AdvertHelper.adRequest, so orientation is the only difference between two instances.
     */
    override fun loadAd() {
        AppOpenAd.load(
            AdvertHelper.appContext,
            AdvertHelper.config.openId,
            AdvertHelper.adRequest,
            // App open ad orientation: 2 = landscape, 1 = portrait
            if (isLandscape) 2 else 1,
            appOpenAdLoadCallback
        )
    }

    override fun presentAd(ad: AppOpenAd, activity: FragmentActivity) {
        ad.show(activity)
    }
}
