/*
 * Defines the public entry point of the ads library: a shared instance, the Config with its
 * builder, the Mode, and the calls an app makes to show or load ads and unlock features.
 * initialize passes mode and config to AdvertHelper.setup, and shared returns the instance that
 * AdvertHelper holds.
 */
package com.quanoria.android.apps.ads.lib.android.main

import android.widget.RelativeLayout
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import kotlin.time.Duration

interface AdvertViewer {

    /**
     * The ID fields are nullable, and AdConfigManagerImpl requires an ID only when it is read
     * outside Debug mode. It also rejects negative counts and durations, durations under one whole
     * hour, and an inlineBannerFrequency below 1.
     */
    abstract class Config {

        abstract val adFreeDuration: Duration
        abstract val adReductionAfterRewardedInterstitialInPercent: Int
        abstract val adReductionDuration: Duration
        abstract val allowOnlyPreloadedInterstitials: Boolean
        abstract val bannerId: String?
        abstract val featureUnlockDuration: Duration
        abstract val inlineBannerFrequency: Int
        abstract val interstitialId: String?
        abstract val loadTimeout: Duration
        abstract val minTimeBetweenAd: Duration
        abstract val numberOfClicksToShowInterstitial: Int
        abstract val numberOfFreezesToShowOpenAd: Int
        abstract val numberOfInterstitialToShowRewardedInterstitial: Int
        abstract val openId: String?
        abstract val preloadDelay: Duration
        abstract val rewardedId: String?
        abstract val rewardedInterstitialId: String?
        abstract val testDevices: List<String>

        /**
         * Each setter returns a Builder so calls can be chained, and addTestDevice accepts several
         * device IDs in one call.
         */
        interface Builder {
            fun build(): Config
            fun setAdFreeDuration(adFreeDuration: Duration): Builder
            fun setAdReductionAfterRewardedInterstitialInPercent(
                adReductionAfterRewardedInterstitialInPercent: Int,
            ): Builder

            fun setAdReductionDuration(adReductionDuration: Duration): Builder
            fun setAllowOnlyPreloadedInterstitials(allowOnlyPreloadedInterstitials: Boolean): Builder

            fun setBannerId(bannerId: String): Builder
            fun setFeatureUnlockDuration(featureUnlockDuration: Duration): Builder

            fun setInterstitialId(interstitialId: String): Builder
            fun setLoadTimeout(loadTimeout: Duration): Builder
            fun setMinTimeBetweenAd(minTimeBetweenAd: Duration): Builder
            fun setNumberOfClicksToShowInterstitial(numberOfClicksToShowInterstitial: Int): Builder
            fun setNumberOfFreezesToShowOpenAd(numberOfFreezesToShowOpenAd: Int): Builder
            fun setInlineBannerFrequency(inlineBannerFrequency: Int): Builder
            fun setNumberOfInterstitialToShowRewardedInterstitial(
                numberOfInterstitialToShowRewardedInterstitial: Int,
            ): Builder

            fun setOpenId(openId: String): Builder

            fun setPreloadDelay(preloadDelay: Duration): Builder
            fun setRewardedId(rewardedId: String): Builder
            fun setRewardedInterstitialId(rewardedInterstitialId: String): Builder
            fun addTestDevice(vararg testDevice: String): Builder
        }

        companion object {
            /**
             * Each call returns a new AdvertViewerConfigBuilderImpl, so builders are not shared.
             */
            fun newBuilder(): Builder {
                return AdvertViewerConfigBuilderImpl()
            }
        }
    }

    /**
     * Debug makes AdConfigManagerImpl return fixed ad unit IDs instead of the configured ones.
     * NoAds makes its shouldShowAds false regardless of the ads-free switch.
     */
    enum class Mode {
        Release, Debug, NoAds
    }

    companion object {
        /**
         * requireNotNull throws IllegalArgumentException for as long as AdvertHelper.mAdvertViewer
         * is null.
         */
        val shared: AdvertViewer
            get() = requireNotNull(AdvertHelper.mAdvertViewer)

        /**
         * Both arguments go straight to AdvertHelper.setup without being checked here.
         */
        fun initialize(mode: Mode, config: Config) {
            AdvertHelper.setup(mode, config)
        }
    }

    sealed interface AdFreeState {
        object Active : AdFreeState
        data class NotActive(val duration: Duration) : AdFreeState
    }

    fun getAdFreeState(): AdFreeState

    fun getInlineBannerIndexes(listSize: Int): Set<Int>

    fun getUnlockFeatureDuration(): Duration

    fun hideAdsForDurationIfNeeded(
        withSuccessDialog: Boolean = true,
        completion: (Boolean) -> Unit
    )

    fun isFeatureUnlocked(key: String? = null): Boolean

    fun loadBannerIfNeeded(container: RelativeLayout, staticSize: Boolean = false)

    fun loadInlineBannerIfNeeded(container: RelativeLayout)

    fun pauseOpenAds()

    fun resumeOpenAds()

    fun showInterstitialAdIfNeeded(
        key: String? = null,
        numberOfCalls: Int? = null,
        completion: () -> Unit
    )

    fun unlockFeatureIfNeeded(
        key: String? = null,
        withAskDialog: Boolean = true,
        withSuccessDialog: Boolean = true,
        completion: (Boolean) -> Unit
    )

    fun updateConfig(config: Config)

    fun updateMode(mode: Mode)
}
