/*
 * Answers ad settings from a wrapped AdvertViewer.Config and Mode, and validates each config at
 * construction, update or reload. Two time-limited switches drive the changing values. While the
 * ads-free switch is unlocked, shouldShowAds is false. While the reduced-ads switch is unlocked,
 * the frequency thresholds and the minimum gap between ads are scaled up. In Debug mode, the ad
 * unit IDs come from fixed strings instead of the config.
 */
package com.quanoria.android.apps.ads.lib.android.main

import com.quanoria.android.apps.ads.lib.android.helpers.BooleanTimeSaver
import com.quanoria.android.apps.ads.lib.android.helpers.BooleanTimeSaverImpl
import com.quanoria.android.apps.ads.lib.android.util.Logger
import kotlin.math.roundToInt
import kotlin.time.Duration

internal class AdConfigManagerImpl(
    private var mode: AdvertViewer.Mode,
    private var config: AdvertViewer.Config,
) : AdConfigManager {

    /**
     * These are separate switches with their own names. reduceAdsForDuration unlocks the first and
     * hideAdsForDuration unlocks the second.
     */
    private val reducedAdsHelper: BooleanTimeSaver = BooleanTimeSaverImpl("ReducedAds")
    private val adsFreeHelper: BooleanTimeSaver = BooleanTimeSaverImpl("AdsFree")

    /**
     * This is an in-memory flag toggled only by pauseOpenAds and resumeOpenAds, and it does not
     * depend on mode or config.
     */
    override var shouldShowOpenAds: Boolean = true

    // While reduced ads are active, frequency thresholds are scaled up by the configured percentage
    private fun getReductionFactor(): Double {
        // Example: at 50 percent the factor is 1.5, so 4 configured clicks become 6. At 0 percent
        // the factor stays 1.0 even while reduced ads are active.
        return if (reducedAdsHelper.isUnlocked()) 1 + config.adReductionAfterRewardedInterstitialInPercent / 100.0 else 1.0
    }

    /**
     * Validating here means no manager is ever built around a config that fails these checks.
     */
    init {
        validateConfig()
    }

    /**
     * Throws IllegalArgumentException at the first failed check. Zero passes the non-negative
     * checks, and the config is logged only after every check passes.
     */
    private fun validateConfig() {
        if (config.loadTimeout.isNegative())
            throw IllegalArgumentException("loadTimeout has to be positive number")
        if (config.preloadDelay.isNegative())
            throw IllegalArgumentException("preloadDelay has to be positive number")
        if (config.numberOfInterstitialToShowRewardedInterstitial < 0)
            throw IllegalArgumentException("numberOfInterstitialToShowRewardedInterstitial has to be positive number")
        if (config.numberOfClicksToShowInterstitial < 0)
            throw IllegalArgumentException("numberOfClicksToShowInterstitial has to be positive number")
        if (config.minTimeBetweenAd.isNegative())
            throw IllegalArgumentException("minTimeBetweenAd to be positive number")
        if (config.numberOfFreezesToShowOpenAd < 0)
            throw IllegalArgumentException("numberOfFreezesToShowOpenAd has to be positive number")
        if (config.adReductionAfterRewardedInterstitialInPercent < 0)
            throw IllegalArgumentException("adReductionAfterRewardedInterstitialInPercent has to be positive number")
        // inWholeHours truncates, so 59 minutes counts as 0 hours and is rejected, while 90
        // minutes passes.
        if (config.adFreeDuration.inWholeHours < 1)
            throw IllegalArgumentException("adFreeDuration has to be at least 1 hour")
        if (config.adReductionDuration.inWholeHours < 1)
            throw IllegalArgumentException("adReductionDuration has to be at least 1 hour")
        if (config.featureUnlockDuration.inWholeHours < 1)
            throw IllegalArgumentException("featureUnlockDuration has to be at least 1 hour")
        if (config.inlineBannerFrequency < 1)
            throw IllegalArgumentException("inlineBannerFrequency has to be at least 1")
        Logger.log("CurrentConfig=" + config)
    }

    override val adFreeDuration: Duration
        get() = config.adFreeDuration

    override val adReductionDuration: Duration
        get() = config.adReductionDuration

    override val allowOnlyPreloadedInterstitials: Boolean
        get() = config.allowOnlyPreloadedInterstitials

    /**
     * In Debug mode a fixed ID is returned and config.bannerId is ignored. Otherwise a null
     * bannerId makes requireNotNull throw on read, and the other ID getters follow the same rule.
     */
    override val bannerId: String
        get() = if (isDebugMode) "ca-app-pub-3940256099942544/6300978111"
                        else requireNotNull(config.bannerId)

    override val featureUnlockDuration: Duration
        get() = config.featureUnlockDuration

    override val hasReducedAds: Boolean
        get() = reducedAdsHelper.isUnlocked()

    override val hasRewardedId: Boolean
        get() = config.rewardedId != null

    /**
     * Example: a frequency of 3 with a factor of 1.5 gives 4.5, which roundToInt turns into 5.
     */
    override val inlineBannerFrequency: Int
        get() = (config.inlineBannerFrequency * getReductionFactor()).roundToInt()

    override val interstitialId: String
        get() = if (isDebugMode) "ca-app-pub-3940256099942544/1033173712"
                        else requireNotNull(config.interstitialId)

    override val loadTimeout: Duration
        get() = config.loadTimeout

    /**
     * Duration times Double, so 30 seconds with a factor of 1.5 becomes 45 seconds.
     */
    override val minTimeBetweenAd: Duration
        get() = config.minTimeBetweenAd * getReductionFactor()

    override fun getNumberOfClicksToShowInterstitial(numberOfClicks: Int?): Int {
        // A non-null numberOfClicks replaces the configured value, but the reduction factor still
        // applies to it.
        return ((numberOfClicks ?: config.numberOfClicksToShowInterstitial) * getReductionFactor()).roundToInt()
    }

    override val numberOfFreezesToShowOpenAd: Int
        get() = (config.numberOfFreezesToShowOpenAd * getReductionFactor()).roundToInt()
    /**
     * Unlike the other counts, this one is not scaled by the reduction factor.
     */
    override val numberOfInterstitialToShowRewardedInterstitial: Int
        get() = config.numberOfInterstitialToShowRewardedInterstitial

    override val openId: String
        get() = if (isDebugMode) "ca-app-pub-3940256099942544/3419835294"
                        else requireNotNull(config.openId)

    override val preloadDelay: Duration
        get() = config.preloadDelay

    override val rewardedId: String
        get() = if (isDebugMode) "ca-app-pub-3940256099942544/5224354917"
                        else requireNotNull(config.rewardedId)

    override val rewardedInterstitialId: String
        get() = if (isDebugMode) "ca-app-pub-3940256099942544/5354046379"
                        else requireNotNull(config.rewardedInterstitialId)

    /**
     * Both conditions must hold. NoAds mode blocks ads for as long as it is set, while the
     * ads-free switch blocks them only while it is unlocked.
     */
    override val shouldShowAds: Boolean
        get() = mode != AdvertViewer.Mode.NoAds && !adsFreeHelper.isUnlocked()

    override val testDevices: List<String>
        get() = config.testDevices

    override fun hideAdsForDuration() {
        adsFreeHelper.unlock(adFreeDuration)
    }

    override val isDebugMode: Boolean
        get() = mode == AdvertViewer.Mode.Debug

    override fun pauseOpenAds() {
        shouldShowOpenAds = false
    }

    override fun reduceAdsForDuration(){
        reducedAdsHelper.unlock(adReductionDuration)
    }

    override fun reloadConfig() {
        // The cast throws ClassCastException unless the current config is an
        // AdvertViewerConfigImpl. Rebuilding from its internalBuilder produces a fresh config,
        // which is then validated.
        config = (config as AdvertViewerConfigImpl).internalBuilder.build()
        validateConfig()
    }

    override fun resumeOpenAds() {
        shouldShowOpenAds = true
    }

    override fun updateConfig(config: AdvertViewer.Config) {
        this.config = config
        validateConfig()
    }

    override fun updateMode(mode: AdvertViewer.Mode) {
        // Mode is not validated, and the change shows on the next read of shouldShowAds,
        // isDebugMode or any ID getter.
        this.mode = mode
    }
}
