/*
 * Takes one ad from load to display for the current activity. loadAd checks the activity result,
 * shows a loading dialog, and then either reuses an ad that is still loaded or starts a new load.
 * The load outcome comes back through onAdLoadComplete, which passes a usable result to showAd.
 * showAd presents the ad after whatever is left of the preload delay. Outcomes end in finish,
 * which clears the showing flag, hides the dialog and passes any error to finishAdLoad.
 */
package com.quanoria.android.apps.ads.lib.android.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.quanoria.android.apps.ads.lib.android.data.ActivityResult
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.dialog.LoadingDialogManager
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class AdLoaderImpl(
    private val adType: AdType,
    private val getActivityResult: () -> ActivityResult?,
    private val finishAdLoad: (AdError?) -> Unit
) : AdLoader {

    /**
     * On dismissal the show is counted, the used ad is dropped, the load finishes without an error
     * and loading of the next ad begins. A show failure finishes with the error and clears the ad,
     * but does not reload.
     */
    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            AdvertHelper.onAdShown()
            adCompat.clear()
            finish()
            loadAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            LoadingDialogManager.shared.hideLoader()
            finish(adError)
            adCompat.clear()
        }

        override fun onAdShowedFullScreenContent() {
            AdvertHelper.showingAd = true
            FirebaseManager.shared.logScreenView(adType.name)
        }
    }

    /**
     * Must be declared after fullScreenContentCallback because it receives that object at
     * construction. The callback's own uses of adCompat are only read when the callback fires.
     */
    private val adCompat: AdCompat = AdCompatFactory(fullScreenContentCallback) { onAdLoadComplete(it) }
        .create(adType)

    private var loadStartDate = Instant.fromEpochMilliseconds(0)

    private val activityResult get() = getActivityResult()
    /**
     * Configured delay minus the time already spent loading. With a 2 s delay and a load that
     * started 500 ms ago, this is 1.5 s. It turns negative once loading has taken longer than the
     * delay.
     */
    private val preloadDelay
        get() = loadStartDate - Clock.System.now() + AdvertHelper.config.preloadDelay

    override fun loadAd() {
        when (val activityResult = activityResult) {
            is ActivityResult.Error -> {
                onAdLoadComplete(activityResult.adError)
                return
            }
            is ActivityResult.Success -> {
                val activity = activityResult.activity
                LoadingDialogManager.shared.showLoader(
                    activity
                ) { onAdLoadComplete(AdvertHelper.getAdError("Timeout")) }
            }
            null -> {}
        }
        // Set only after the activity check, so an Error result keeps the previous start time.
        loadStartDate = Clock.System.now()
        // An ad still valid from an earlier preload completes at once, without a new request.
        if (adCompat.loaded) {
            onAdLoadComplete(null)
        } else {
            adCompat.clear()
            adCompat.load()
        }
    }

    private fun finish(adError: AdError? = null) {
        AdvertHelper.showingAd = false
        LoadingDialogManager.shared.hideLoader()
        finishAdLoad(adError)
    }

    internal fun onAdLoadComplete(adError: AdError?) {
        // Only a load without an error, with a Success activity result, reaches showAd. A null
        // result or any error ends in finish.
        if (adError == null) {
            when (val activityResult = activityResult) {
                is ActivityResult.Error -> {
                    finish(activityResult.adError)
                    return
                }
                is ActivityResult.Success -> {
                    showAd(activityResult.activity)
                    return
                }
                null -> {}
            }
        }
        finish(adError)
    }

    private fun showAd(activity: FragmentActivity) {
        AdvertHelper.onAdShown()
        // The activity result is read again after the delay, so the show uses whatever the
        // activity result is at that moment.
        AdvertHelper.callWithDelay(activity.lifecycleScope, preloadDelay) {
            LoadingDialogManager.shared.hideLoader()
            when (val activityResult = activityResult) {
                is ActivityResult.Error -> {
                    finish(activityResult.adError)
                }
                is ActivityResult.Success -> {
                    adCompat.show(activityResult.activity)
                }
                null -> {
                    finish()
                }
            }
        }
    }

    override val hasPreloadedAd: Boolean get() = adCompat.loaded
}
