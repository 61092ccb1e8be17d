/*
 * Holds process-wide ad state: a preferences store, the configuration manager and viewer that
 * setup creates once, and the spacing between shown ads. setup must run before anything reads
 * config. shouldShowAd combines the time since onAdShown last ran with the showingAd flag, which
 * CompletionHolderImpl.clear resets.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.main.AdConfigManager
import com.quanoria.android.apps.ads.lib.android.main.AdConfigManagerImpl
import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.quanoria.android.apps.ads.lib.android.main.AdvertViewerImpl
import com.quanoria.android.apps.ads.lib.android.util.Logger
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration

object AdvertHelper {

    /**
     * Builds a new request on every read.
     */
    val adRequest: AdRequest
        get() {
            return AdRequest.Builder().build()
        }

    /**
     * Looked up again from the application context on every read.
     */
    val sharedPreferences: SharedPreferences
        get() = appContext.getSharedPreferences("ADS_PREFERENCES847", Context.MODE_PRIVATE)

    val appContext: Context
        get() = LifecycleManager.shared.appContext

    private var mAdConfig: AdConfigManager? = null

    /**
     * Throws IllegalArgumentException until setup has stored a manager.
     */
    internal val config: AdConfigManager
        get() = requireNotNull(mAdConfig)

    val currentActivity: FragmentActivity?
        get() = LifecycleManager.shared.currentActivity

    var mAdvertViewer: AdvertViewer? = null

    fun getAdError(message: String): AdError {
        return AdError(69, message, "MError")
    }

    /**
     * A zero or negative duration runs callback at once on the calling thread. Otherwise callback
     * runs in scope after the delay, and cancelling scope skips it.
     */
    fun callWithDelay(scope: CoroutineScope, duration: Duration, callback: () -> Unit) {
        if (duration.isPositive()) {
            scope.launch {
                delay(duration.inWholeMilliseconds)
                callback()
            }
        } else {
            callback()
        }
    }

    /**
     * Starting at the epoch makes the elapsed time huge, so the first check passes the time test.
     */
    private var lastAdCallTime = Instant.fromEpochMilliseconds(0)

    /**
     * True only when strictly more than minTimeBetweenAd has passed since onAdShown and no ad is
     * showing.
     */
    val shouldShowAd: Boolean
        get() = config.minTimeBetweenAd < (Clock.System.now() - lastAdCallTime) && !showingAd

    fun onAdShown() {
        lastAdCallTime = Clock.System.now()
    }

    private const val showInterstitialOnNextClickKey = "showInterstitialOnNextClick"

    var showInterstitialOnNextClick: Boolean
        get() = sharedPreferences.getBoolean(showInterstitialOnNextClickKey, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(showInterstitialOnNextClickKey, value)
            }
        }

    fun reloadConfig() = config.reloadConfig()
    fun updateMode(mode: AdvertViewer.Mode) = config.updateMode(mode)
    fun updateConfig(config: AdvertViewer.Config) = this.config.updateConfig(config)

    fun setup(adMode: AdvertViewer.Mode, config: AdvertViewer.Config) {
        // A non-null viewer marks setup as done, so a second call throws.
        if (mAdvertViewer != null) throw IllegalArgumentException("Ads already configured")
        // Must be set before the lines below, because they read config.
        mAdConfig = AdConfigManagerImpl(adMode, config)

        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().also {
            // Test device ids are set only in debug mode.
            if (this.config.isDebugMode) it.setTestDeviceIds(this.config.testDevices)
        }.build())

        MobileAds.initialize(appContext) { status ->
            Logger.log("AdapterStatus[${status.adapterStatusMap.values.toList().joinToString(";")}]")
        }
        mAdvertViewer = AdvertViewerImpl()

        logAdMode()
    }

    fun logAdMode() {
        FirebaseManager.shared.logSettings("showingAds", config.shouldShowAds.toString())
    }

    var showingAd = false
}
