/*
 * Collects optional advert settings through chained setters and turns them into an
 * AdvertViewerConfigImpl in build(). Each numeric, boolean or duration setting left unset is
 * looked up at build time through FirebaseManager.shared's remote config, and falls back to a
 * hard-coded default when that value is absent or cannot be parsed. Remote durations are read as
 * doubles and converted to seconds or hours, depending on the setting. Ad unit IDs have no
 * fallback and stay null unless set, and the builder passes itself to the built config.
 */
package com.quanoria.android.apps.ads.lib.android.main

import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Implementation of the [AdvertViewer.Config.Builder].
 */
class AdvertViewerConfigBuilderImpl : AdvertViewer.Config.Builder {

    /**
     * Ad unit IDs are passed to the config as they are, so any ID never set reaches it as null.
     */
    private var bannerId: String? = null
    private var interstitialId: String? = null
    private var openId: String? = null
    private var rewardedId: String? = null
    private var rewardedInterstitialId: String? = null
    /**
     * Null means "not set by the caller", which is what makes build() consult remote config and
     * then the default for this field.
     */
    private var adReductionAfterRewardedInterstitialInPercent: Int? = null
    private var numberOfClicksToShowInterstitial: Int? = null
    private var numberOfInterstitialToShowRewardedInterstitial: Int? = null
    private var numberOfFreezesToShowOpenAd: Int? = null
    private var minTimeBetweenAd: Duration? = null
    /**
     * Unlike the other fields this list accumulates across calls instead of being replaced, and
     * duplicates are kept.
     */
    private var testDevices = arrayListOf<String>()
    private var loadTimeout: Duration? = null
    private var preloadDelay: Duration? = null
    private var allowOnlyPreloadedInterstitials: Boolean? = null
    private var featureUnlockDuration: Duration? = null
    private var adFreeDuration: Duration? = null
    private var adReductionDuration: Duration? = null
    private var inlineBannerFrequency: Int? = null

    /**
     * Each setter stores its value and returns this same instance through apply, so calls can be
     * chained; calling a setter again overwrites the earlier value.
     */
    override fun setBannerId(bannerId: String): AdvertViewer.Config.Builder =
        apply { this.bannerId = bannerId }

    override fun setInterstitialId(interstitialId: String): AdvertViewer.Config.Builder =
        apply { this.interstitialId = interstitialId }

    override fun setOpenId(openId: String): AdvertViewer.Config.Builder =
        apply { this.openId = openId }

    override fun setRewardedId(rewardedId: String): AdvertViewer.Config.Builder =
        apply { this.rewardedId = rewardedId }

    override fun setRewardedInterstitialId(rewardedInterstitialId: String): AdvertViewer.Config.Builder =
        apply { this.rewardedInterstitialId = rewardedInterstitialId }

    // Instance logic configuration
    override fun setAdReductionAfterRewardedInterstitialInPercent(adReductionAfterRewardedInterstitialInPercent: Int): AdvertViewer.Config.Builder =
        apply { this.adReductionAfterRewardedInterstitialInPercent = adReductionAfterRewardedInterstitialInPercent }

    override fun setNumberOfClicksToShowInterstitial(numberOfClicksToShowInterstitial: Int): AdvertViewer.Config.Builder =
        apply { this.numberOfClicksToShowInterstitial = numberOfClicksToShowInterstitial }

    override fun setNumberOfInterstitialToShowRewardedInterstitial(numberOfInterstitialToShowRewardedInterstitial: Int): AdvertViewer.Config.Builder =
        apply { this.numberOfInterstitialToShowRewardedInterstitial = numberOfInterstitialToShowRewardedInterstitial }

    override fun setNumberOfFreezesToShowOpenAd(numberOfFreezesToShowOpenAd: Int): AdvertViewer.Config.Builder =
        apply { this.numberOfFreezesToShowOpenAd = numberOfFreezesToShowOpenAd }

    override fun setMinTimeBetweenAd(minTimeBetweenAd: Duration): AdvertViewer.Config.Builder =
        apply { this.minTimeBetweenAd = minTimeBetweenAd }

    /**
     * Appends every given ID; an empty vararg call adds nothing, and repeating an ID stores it
     * twice.
     */
    override fun addTestDevice(vararg testDevice: String): AdvertViewer.Config.Builder {
        testDevices.addAll(testDevice)
        return this
    }

    override fun setLoadTimeout(loadTimeout: Duration): AdvertViewer.Config.Builder =
        apply { this.loadTimeout = loadTimeout }

    override fun setPreloadDelay(preloadDelay: Duration): AdvertViewer.Config.Builder =
        apply { this.preloadDelay = preloadDelay }

    override fun setAllowOnlyPreloadedInterstitials(allowOnlyPreloadedInterstitials: Boolean): AdvertViewer.Config.Builder =
        apply { this.allowOnlyPreloadedInterstitials = allowOnlyPreloadedInterstitials }

    override fun setFeatureUnlockDuration(featureUnlockDuration: Duration): AdvertViewer.Config.Builder =
        apply { this.featureUnlockDuration = featureUnlockDuration }

    override fun setAdFreeDuration(adFreeDuration: Duration): AdvertViewer.Config.Builder =
        apply { this.adFreeDuration = adFreeDuration }

    override fun setAdReductionDuration(adReductionDuration: Duration): AdvertViewer.Config.Builder =
        apply { this.adReductionDuration = adReductionDuration }

    override fun setInlineBannerFrequency(inlineBannerFrequency: Int): AdvertViewer.Config.Builder =
        apply { this.inlineBannerFrequency = inlineBannerFrequency }

    /**
     * toBooleanStrictOrNull accepts only the exact, case-sensitive strings "true" and "false". So
     * a remote value such as "TRUE" or "1", or no remote value at all, leaves the default in
     * place.
     */
    private fun getBoolConfig(key: String, defaultValue: Boolean): Boolean {
        var value = defaultValue
        FirebaseManager.shared.getRemoteConfigValue(key)?.toBooleanStrictOrNull()?.let {
            value = it
        }
        return value
    }

    /**
     * A remote value of "2.5" yields 2.5, while a missing or non-numeric value such as "abc" keeps
     * defaultValue.
     */
    private fun getDoubleConfig(key: String, defaultValue: Double): Double {
        var value = defaultValue
        FirebaseManager.shared.getRemoteConfigValue(key)?.toDoubleOrNull()?.let {
            value = it
        }
        return value
    }

    /**
     * toIntOrNull rejects decimal text, so a remote value of "6.0" falls back to defaultValue
     * rather than becoming 6.
     */
    private fun getIntConfig(key: String, defaultValue: Int): Int {
        var value = defaultValue
        FirebaseManager.shared.getRemoteConfigValue(key)?.toIntOrNull()?.let {
            value = it
        }
        return value
    }

    /**
     * Each field takes the explicitly set value first, then the remote value, then the default.
     * For example, with minTimeBetweenAd unset and a remote value of "15", it becomes 15 seconds;
     * with no remote value it becomes 10 seconds. The duration fields read as hours use the same
     * rule, so an unset adFreeDuration with a remote value of "8" gives 8 hours. Remote values are
     * read on every call, so two builds can differ if remote config changes in between.
     * testDevices is copied with toList, so a later addTestDevice call does not change an already
     * built config.
     */
    override fun build(): AdvertViewer.Config =
        AdvertViewerConfigImpl(
            numberOfClicksToShowInterstitial = this.numberOfClicksToShowInterstitial
                ?: getIntConfig("numberOfClicksToShowInterstitial", 6),

            numberOfInterstitialToShowRewardedInterstitial =
            this.numberOfInterstitialToShowRewardedInterstitial
                ?: getIntConfig("numberOfInterstitialToShowRewardedInterstitial", 6),

            adReductionAfterRewardedInterstitialInPercent =
            this.adReductionAfterRewardedInterstitialInPercent
                ?: getIntConfig("adReductionAfterRewardedInterstitialInPercent", 50),

            numberOfFreezesToShowOpenAd = this.numberOfFreezesToShowOpenAd
                ?: getIntConfig("numberOfFreezesToShowOpenAd", 2),

            minTimeBetweenAd = this.minTimeBetweenAd
                ?: getDoubleConfig("minTimeBetweenAd", 10.0).toDuration(DurationUnit.SECONDS),

            loadTimeout = this.loadTimeout
                ?: getDoubleConfig("loadTimeout", 10.0).toDuration(DurationUnit.SECONDS),

            interstitialId = this.interstitialId,
            rewardedInterstitialId = this.rewardedInterstitialId,
            openId = this.openId,
            bannerId = this.bannerId,
            rewardedId = this.rewardedId,

            testDevices = this.testDevices.toList(),

            preloadDelay = this.preloadDelay
                ?: getDoubleConfig("preloadDelay", 0.5).toDuration(DurationUnit.SECONDS),

            allowOnlyPreloadedInterstitials = this.allowOnlyPreloadedInterstitials
                ?: getBoolConfig("allowOnlyPreloadedInterstitials", true),

            adReductionDuration = this.adReductionDuration
                ?: getDoubleConfig("adReductionDuration", 4.0).toDuration(DurationUnit.HOURS),

            adFreeDuration = this.adFreeDuration
                ?: getDoubleConfig("adFreeDuration", 8.0).toDuration(DurationUnit.HOURS),

            featureUnlockDuration = this.featureUnlockDuration
                ?: getDoubleConfig("featureUnlockDuration", 24.0).toDuration(DurationUnit.HOURS),

            inlineBannerFrequency = this.inlineBannerFrequency
                ?: getIntConfig("inlineBannerFrequency", 4),

            internalBuilder = this
        )
}
