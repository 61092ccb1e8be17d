/*
 * Holds the shared load, expiry and show state for one kind of full-screen ad. Subclasses issue
 * the platform request in loadAd and return its outcome through handleLoadResult. The stored ad
 * then counts as loaded until it is shown, cleared or older than expireTime.
 */
package com.quanoria.android.apps.ads.lib.android.base

import androidx.fragment.app.FragmentActivity

import com.quanoria.android.apps.ads.lib.android.data.AdLoadResult
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import kotlin.time.Duration

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal abstract class BaseAdCompat<T : Any>(
    private val fullScreenContentCallback: FullScreenContentCallback,
    private val adLoadCallback: (AdError?) -> Unit
) : AdCompat {
    private var loading = false
    private var cleared = false
    private var loadTime: Instant = Clock.System.now()
    private var adShown = false
    private var ad: T? = null

    abstract val expireTime: Duration

    abstract fun loadAd()
    abstract fun addFullScreenContentCallback(
        ad: T,
        fullScreenContentCallback: FullScreenContentCallback
    )

    protected fun handleLoadResult(
        adLoadResult: AdLoadResult<T>
    ) {
        loading = false
        // A result is dropped, and adLoadCallback is not called, if an ad is already loaded or
        // clear ran after the request started.
        if (loaded || cleared) return
        loadTime = Clock.System.now()
        adShown = false
        when (adLoadResult) {
            is AdLoadResult.Error -> {
                adLoadCallback(adLoadResult.adError)
            }
            is AdLoadResult.Success -> {
                ad = adLoadResult.ad
                addFullScreenContentCallback(adLoadResult.ad, fullScreenContentCallback)
                adLoadCallback(null)
            }
        }
    }

    final override fun load() {
        // clear runs first, then cleared is reset, so a request already in flight is accepted when
        // it returns instead of a second request being started.
        clear()
        cleared = false
        if (loading) return
        loading = true
        loadAd()
    }

    final override fun clear() {
        ad = null
        cleared = true
    }


    final override fun show(activity: FragmentActivity) {
        // Throws IllegalArgumentException unless the ad is loaded. Setting adShown afterwards
        // stops the same ad from being shown twice.
        require(loaded) { "Ad has to be loaded" }
        presentAd(requireNotNull(ad), activity)
        adShown = true
    }

    abstract fun presentAd(ad: T, activity: FragmentActivity)

    /**
     * Example: with a 4 h expireTime, an ad loaded 3 h ago counts as loaded, but one loaded 5 h
     * ago does not.
     */
    override val loaded get() = ad != null && !adShown && expireTime > Clock.System.now() - loadTime
}
