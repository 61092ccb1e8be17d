/*
 * Decides, on each app start reported by LifecycleManager, whether to show an app open ad.
 * onAppStart calls showOpenAdIfNeeded, which advances adCounter, checks the threshold and the
 * AdvertHelper flags, and picks the landscape or portrait AdCompat from the activity's
 * orientation. Both AdCompat instances share one fullScreenContentCallback, which updates
 * AdvertHelper.showingAd, reloads after dismissal and releases the pending completion via
 * finishWithLog. The completion stored by createCompletionIfNeeded must be released exactly
 * through finish or finishWithLog, either at once or when the ad closes.
 */
package com.quanoria.android.apps.ads.lib.android.open

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.base.AdCompat
import com.quanoria.android.apps.ads.lib.android.base.AdCompatFactory
import com.quanoria.android.apps.ads.lib.android.base.BaseAdController
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.helpers.AdCounter
import com.quanoria.android.apps.ads.lib.android.helpers.AdCounterImpl
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.base.ui.lib.android.util.isLandscape
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartMode
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartResult
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.OnAppStartListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class OpenAdControllerImpl : OpenAdController, OnAppStartListener, BaseAdController {
    override var hasReward: Boolean? = null
        private set
    override val adType: AdType get() = AdType.Open(true)
    override val logKey: String = "OpenAd"

    /**
     * Written at every showOpenAdIfNeeded call, so adCompat and the shared callbacks act on the
     * instance chosen at the latest app start.
     */
    private var isLandscape: Boolean = false


    private val adCounter: AdCounter = AdCounterImpl("openKey")

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            AdvertHelper.apply {
                onAdShown()
                showingAd = false
            }
            // Reloads the same orientation right after dismissal, so the next app start can find a
            // loaded ad.
            adCompat.load()
            finishWithLog(null)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Drops the ad that failed to show before releasing the completion with the error.
            adCompat.clear()
            finishWithLog(adError)
        }

        override fun onAdShowedFullScreenContent() {
            AdvertHelper.showingAd = true
            FirebaseManager.shared.logScreenView(AdType.Open(true).name)
        }
    }

    private val adCompatFactory =
        AdCompatFactory(
            fullScreenContentCallback = fullScreenContentCallback,
            adLoadCallback = { logAd(it, false) }
        )

    private val verticalAdCompat = adCompatFactory.create(AdType.Open(false))
    private val horizontalAdCompat = adCompatFactory.create(AdType.Open(true))

    private val adCompat: AdCompat get() = if (isLandscape) horizontalAdCompat else verticalAdCompat

    /**
     * Returns true only when a show has been scheduled and the completion is still pending; on
     * every other path after createCompletionIfNeeded succeeds, finish runs the completion first.
     */
    private fun showOpenAdIfNeeded(
        activity: FragmentActivity,
        completion: () -> Unit
    ): Boolean {
        if (!createCompletionIfNeeded(completion)) return false
        // The counter advances on every call, even when ads are off. For example, with
        // numberOfFreezesToShowOpenAd 3, a value of 3 from increment lets the flags decide; a
        // value of 2 does not.
        val shouldShowAd = adCounter.increment(null) >= AdvertHelper.config.numberOfFreezesToShowOpenAd &&
                AdvertHelper.config.shouldShowAds &&
                AdvertHelper.shouldShowAd
        // Must be set before adCompat is read below.
        isLandscape = activity.isLandscape

        if (shouldShowAd) {
            // Reset happens even when no ad is loaded, so a missed chance restarts the count
            // instead of firing again on the next start.
            adCounter.reset(null)
        }
        if (adCompat.loaded) {
            if (shouldShowAd) {
                AdvertHelper.onAdShown()
                // Waits until the activity is resumed before showing, so the show is not issued
                // while it is in the background.
                activity.lifecycleScope.launchWhenResumed {
                    adCompat.show(activity)
                }
            }
        } else {
            if (AdvertHelper.config.shouldShowAds) {
                adCompat.load()
            }
            if (shouldShowAd) {
                // Hands the missed impression to the next click, then releases the completion, as
                // nothing will be shown now.
                AdvertHelper.showInterstitialOnNextClick = true
                finish()
                return false
            }
        }
        if (!shouldShowAd) {
            finish()
        }
        return shouldShowAd
    }

    /**
     * Loads both orientations ahead of time, so either one can be shown at the next start.
     */
    override fun checkPreloadAds() {
        if (!AdvertHelper.config.shouldShowAds) return
        horizontalAdCompat.load()
        verticalAdCompat.load()

    }

    override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): AppStartResult {
        // When shouldShowOpenAds is false, showOpenAdIfNeeded is skipped entirely: the counter
        // does not advance and no completion is stored.
        return if (AdvertHelper.config.shouldShowOpenAds && showOpenAdIfNeeded(activity, completion)) {
            AppStartResult.DisplayingDataWithPendingResult
        } else {
            AppStartResult.NoAction
        }
    }

    override fun register() {
        LifecycleManager.shared.registerOnAppStartListener(
            onAppStartListener = this,
            mode = AppStartMode.CallIfNoMoreImportantActions(priority = 0.1)
        )
    }
}
