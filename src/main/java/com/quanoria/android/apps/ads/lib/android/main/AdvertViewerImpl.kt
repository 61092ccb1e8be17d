/*
 * Implements AdvertViewer by combining separate ad controllers: the rewarded interstitial
 * controller is handed to the interstitial controller, and one base rewarded controller is shared
 * by the feature-unlock and ads-free controllers. Construction registers the open-ad controller,
 * starts a preload pass, and subscribes to activity creation and remote config changes. Ad
 * visibility, durations and banner frequency are read from AdvertHelper.config at each call. On
 * each new activity the dialog result callbacks are wired to the controller that owns each dialog.
 * Changing the mode refreshes banners and starts another preload pass.
 */
package com.quanoria.android.apps.ads.lib.android.main

import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.banner.BannerController
import com.quanoria.android.apps.ads.lib.android.banner.BannerControllerImpl
import com.quanoria.android.apps.ads.lib.android.dialog.LoadingDialogManager
import com.quanoria.android.apps.ads.lib.android.dialog.RewardedDialog
import com.quanoria.android.apps.ads.lib.android.dialog.SuccessRewardDialog
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.interstitial.InterstitialController
import com.quanoria.android.apps.ads.lib.android.interstitial.InterstitialControllerImpl
import com.quanoria.android.apps.ads.lib.android.interstitial.rewarded.RewardedInterstitialController
import com.quanoria.android.apps.ads.lib.android.interstitial.rewarded.RewardedInterstitialControllerImpl
import com.quanoria.android.apps.ads.lib.android.open.OpenAdController
import com.quanoria.android.apps.ads.lib.android.open.OpenAdControllerImpl
import com.quanoria.android.apps.ads.lib.android.rewarded.AdsFreeRewardedController
import com.quanoria.android.apps.ads.lib.android.rewarded.AdsFreeRewardedControllerImpl
import com.quanoria.android.apps.ads.lib.android.rewarded.BaseRewardedController
import com.quanoria.android.apps.ads.lib.android.rewarded.BaseRewardedControllerImpl
import com.quanoria.android.apps.ads.lib.android.rewarded.FeatureRewardedController
import com.quanoria.android.apps.ads.lib.android.rewarded.FeatureRewardedControllerImpl
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import kotlin.time.Duration

class AdvertViewerImpl :
    AdvertViewer,
    LifecycleManager.OnActivityCreateListener,
    FirebaseManager.OnRemoteConfigChangeListener {

    /**
     * Each key ties one success dialog's clear and register calls in onActivityCreate to the
     * controller that receives its result, so both calls must use the same string.
     */
    companion object {
        const val FEATURE_REWARDED_SUCCESS_DIALOG_KEY = "FeatureRewardedSuccessDialog"
        const val REMOVE_ADS_REWARDED_SUCCESS_DIALOG_KEY = "RemoveAdsRewardedSuccessDialog"
        const val REWARDED_INTERSTITIAL_AD_SUCCESS_DIALOG_KEY = "RewardedInterstitialAdSuccessDialog"
    }

    /**
     * Unlike the other controllers this one is public, and the viewer calls updateBannersState on
     * it after a mode change and when a rewarded ad changes ad visibility.
     */
    val bannerController: BannerController = BannerControllerImpl()

    private val rewardedInterstitialController: RewardedInterstitialController = RewardedInterstitialControllerImpl()

    /**
     * Takes the rewarded interstitial controller, so that property must be declared above it
     * because property initializers run in declaration order.
     */
    private val interstitialController: InterstitialController = InterstitialControllerImpl(rewardedInterstitialController)

    private val baseRewardedController: BaseRewardedController = BaseRewardedControllerImpl()

    /**
     * The feature and ads-free controllers receive the same base rewarded controller instance, so
     * both work through one shared object.
     */
    private val featureRewardedController: FeatureRewardedController = FeatureRewardedControllerImpl(baseRewardedController)

    private val adsFreeRewardedController: AdsFreeRewardedController = AdsFreeRewardedControllerImpl(baseRewardedController)

    private val openAdController: OpenAdController = OpenAdControllerImpl()

    /**
     * Runs after every property initializer, so all controllers exist here; the listeners are
     * registered only after the preload coroutine has been queued.
     */
    init {
        openAdController.register()
        checkPreloadAd()
        LifecycleManager.shared.registerOnActivityCreateListener(this)
        FirebaseManager.shared.registerOnRemoteConfigChangeListener(this)
    }

    private fun checkPreloadAd() {
        // The block waits until the app lifecycle reaches STARTED and pauses while it is below
        // that; each call launches a new coroutine, so every updateMode queues another full
        // preload pass.
        LifecycleManager.shared.appLifecycleOwner.lifecycleScope.launchWhenStarted {
            openAdController.checkPreloadAds()
            baseRewardedController.checkPreloadAds()
            rewardedInterstitialController.checkPreloadAds()
            interstitialController.checkPreloadAds()
        }
    }

    override fun getAdFreeState(): AdvertViewer.AdFreeState {
            // Ad-free counts as active whenever ads are off. Otherwise it reports the configured
            // ad-free duration.
            return if (!AdvertHelper.config.shouldShowAds) {
                AdvertViewer.AdFreeState.Active
            } else {
                AdvertViewer.AdFreeState.NotActive(AdvertHelper.config.adFreeDuration)
            }
        }

    override fun getInlineBannerIndexes(listSize: Int): Set<Int> {
        if (!AdvertHelper.config.shouldShowAds) return emptySet()
        val inlineBannerFrequency = AdvertHelper.config.inlineBannerFrequency
        // The range covers 1 through listSize - 2, so the first and last positions never get a
        // banner; for example, listSize 10 and frequency 3 give {3, 6}, and a listSize of 2 or
        // less gives an empty set. The frequency must be nonzero because Int % 0 throws.
        return (1 until listSize - 1).filter { it % inlineBannerFrequency == 0 }.toSet()
    }

    override fun getUnlockFeatureDuration(): Duration {
        return AdvertHelper.config.featureUnlockDuration
    }

    override fun hideAdsForDurationIfNeeded(withSuccessDialog: Boolean, completion: (Boolean) -> Unit) {
        // This value is captured before the ad flow so that banners are refreshed only if the flow
        // changed ad visibility.
        val wasShowingAds = AdvertHelper.config.shouldShowAds
        adsFreeRewardedController.showAdIfNeeded(withSuccessDialog) {
            val adsShowingState = AdvertHelper.config.shouldShowAds
            if (wasShowingAds != adsShowingState) {
                bannerController.updateBannersState()
            }
            // This passes shouldShowAds after the flow, so false means ads are now hidden.
            completion.invoke(adsShowingState)
        }
    }

    override fun isFeatureUnlocked(key: String?): Boolean {
        return featureRewardedController.isUnlocked(key)
    }

    override fun loadBannerIfNeeded(container: RelativeLayout, staticSize: Boolean) {
        bannerController.loadBottomBanner(container, staticSize)
    }

    override fun loadInlineBannerIfNeeded(container: RelativeLayout) {
        bannerController.loadInlineBanner(container)
    }

    override fun onActivityCreate(activity: FragmentActivity) {
        LoadingDialogManager.shared.hideLoader()
        // This coroutine runs only once the activity is started, so these clears happen after the
        // register calls below, which run at once.
        activity.lifecycleScope.launchWhenStarted {
            RewardedDialog.clear(activity)
            SuccessRewardDialog.clear(activity, FEATURE_REWARDED_SUCCESS_DIALOG_KEY)
            SuccessRewardDialog.clear(activity, REWARDED_INTERSTITIAL_AD_SUCCESS_DIALOG_KEY)
            SuccessRewardDialog.clear(activity, REMOVE_ADS_REWARDED_SUCCESS_DIALOG_KEY)
        }
        // Rewarded dialog results go only to the feature controller; each success dialog key
        // routes its result to its own controller.
        RewardedDialog.register(activity) { featureRewardedController.onRewardedDialogResult(it) }
        SuccessRewardDialog.register(activity, FEATURE_REWARDED_SUCCESS_DIALOG_KEY) {
            featureRewardedController.onSuccessDialogResult()
        }
        SuccessRewardDialog.register(activity, REWARDED_INTERSTITIAL_AD_SUCCESS_DIALOG_KEY) {
            rewardedInterstitialController.onSuccessDialogResult()
        }
        SuccessRewardDialog.register(activity, REMOVE_ADS_REWARDED_SUCCESS_DIALOG_KEY) {
            adsFreeRewardedController.onSuccessDialogResult()
        }
    }

    override fun onRemoteConfigChange() {
        AdvertHelper.reloadConfig()
    }

    override fun pauseOpenAds() {
        AdvertHelper.config.pauseOpenAds()
    }

    override fun resumeOpenAds() {
        AdvertHelper.config.resumeOpenAds()
    }

    override fun showInterstitialAdIfNeeded(
        key: String?,
        numberOfCalls: Int?,
        completion: () -> Unit
    ) {
        interstitialController.showAdIfNeeded(key, numberOfCalls, completion)
    }

    override fun unlockFeatureIfNeeded(
        key: String?,
        withAskDialog: Boolean,
        withSuccessDialog: Boolean,
        completion: (Boolean) -> Unit
    ) {
        featureRewardedController.showAdIfNeeded(key, withAskDialog, withSuccessDialog) {
            // The completion reports isUnlocked after the flow rather than whether an ad was
            // shown, so a key that was unlocked earlier also yields true.
            completion.invoke(featureRewardedController.isUnlocked(key))
        }
    }

    override fun updateConfig(config: AdvertViewer.Config) {
        AdvertHelper.updateConfig(config)
    }

    override fun updateMode(mode: AdvertViewer.Mode) {
        // The mode is stored first so that the banner refresh, the new preload pass and the log
        // that follow all see it.
        AdvertHelper.updateMode(mode)
        bannerController.updateBannersState()
        checkPreloadAd()
        AdvertHelper.logAdMode()
    }
}
