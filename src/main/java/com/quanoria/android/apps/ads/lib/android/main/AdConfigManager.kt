/*
 * Declares the ad settings that the ads library reads: ad unit IDs, timings and frequency
 * thresholds. It also declares calls that switch ads off or reduce them for a period, pause or
 * resume open ads, and replace the mode or config.
 */
package com.quanoria.android.apps.ads.lib.android.main

import kotlin.time.Duration

internal interface AdConfigManager {
    val adFreeDuration: Duration
    val adReductionDuration: Duration
    val allowOnlyPreloadedInterstitials: Boolean
    val bannerId: String
    val featureUnlockDuration: Duration
    val hasReducedAds: Boolean
    val hasRewardedId: Boolean
    val inlineBannerFrequency: Int
    val interstitialId: String
    val loadTimeout: Duration
    val minTimeBetweenAd: Duration
    val numberOfFreezesToShowOpenAd: Int
    val numberOfInterstitialToShowRewardedInterstitial: Int
    val openId: String
    val preloadDelay: Duration

    val rewardedId: String
    val rewardedInterstitialId: String

    val shouldShowAds: Boolean
    val shouldShowOpenAds: Boolean
    val testDevices: List<String>
    val isDebugMode: Boolean

    /**
     * A null argument falls back to the configured click count, and the result is scaled while
     * reduced ads are active.
     */
    fun getNumberOfClicksToShowInterstitial(numberOfClicks: Int?): Int

    fun reduceAdsForDuration()
    fun hideAdsForDuration()
    fun updateMode(mode: AdvertViewer.Mode)
    fun updateConfig(config: AdvertViewer.Config)
    fun pauseOpenAds()
    fun resumeOpenAds()
    fun reloadConfig()
}
