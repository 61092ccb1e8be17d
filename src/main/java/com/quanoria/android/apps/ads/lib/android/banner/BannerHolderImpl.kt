/*
 * Shows one adaptive banner AdView inside a RelativeLayout container and ties it to the activity
 * lifecycle. No state is stored: each read of state rebuilds it from the container's only child
 * and that view's tag, and the ad listener writes the tag once a load finishes. onStart calls
 * updateState, which removes the banner when ads are turned off, reloads it after a failed load,
 * or adds and loads one when the container is empty. onDestroy destroys the view, stops observing
 * the lifecycle and hands this holder to onDestroyCallback.
 */
package com.quanoria.android.apps.ads.lib.android.banner

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.util.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import android.widget.RelativeLayout

@SuppressLint("MissingPermission")
internal class BannerHolderImpl(
    private val activity: FragmentActivity,
    private val staticSize: Boolean,
    private val bannerMode: BannerMode,
    override val containerView: RelativeLayout,
    private val onDestroyCallback: (BannerHolder) -> Unit,
) : BannerHolder, DefaultLifecycleObserver {

    /**
     * Every state except Removed holds the AdView placed in the container;
     * the load result is kept in the AdView's tag (true loaded, false failed, null loading).
     */
    sealed interface BannerState {
        val mAdView: AdView?
            get() = when (this) {
                is FailedToLoad -> adView
                is Loaded -> adView
                is Loading -> adView
                Removed -> null
            }

        data class Loading(val adView: AdView) : BannerState

        data class Loaded(val adView: AdView) : BannerState

        data class FailedToLoad(val adView: AdView) : BannerState

        object Removed : BannerState
    }

    /**
     * With staticSize the container height is fixed to the ad's pixel height before loading, so
     * the layout does not shift when the ad arrives; otherwise it wraps content.
     */
    private fun addBanner() {
        containerView.gravity = Gravity.CENTER
        val adSize = getAdSize()
        val mAdView = AdView(activity)
        mAdView.setAdSize(adSize)
        mAdView.adUnitId = AdvertHelper.config.bannerId
        mAdView.adListener = mAdListener

        val layoutParams = containerView.layoutParams
        layoutParams.height = if (staticSize) adSize.getHeightInPixels(activity) else
            ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        containerView.layoutParams = layoutParams
        containerView.addView(mAdView)

        // Start loading the ad in the background.
        mAdView.loadAd(AdvertHelper.adRequest)
    }

    private fun createState(): BannerState {
        // An empty container, one with several children, or a single child that is not an AdView
        // all count as Removed.
        val adView = containerView.children.singleOrNull() as? AdView ?: return BannerState.Removed

        // A missing tag, or one that is not a Boolean, reads as Loading.
        return when (adView.tag as? Boolean) {
            true -> BannerState.Loaded(adView)
            false -> BannerState.FailedToLoad(adView)
            else -> BannerState.Loading(adView)
        }
    }

    private fun getAdSize(): AdSize {
        // Adaptive banner sized to the current screen width.

        return when (bannerMode) {
            BannerMode.Bottom ->
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity,
                    activity.resources.configuration.screenWidthDp
                )

            BannerMode.Inline -> AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                activity,
                activity.resources.configuration.screenWidthDp
            )
        }

    }

    /**
     * Recomputed on every access, so it always matches what the container holds right now.
     */
    private val state get() = createState()

    private val mAdListener = object : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            onAdLoadFinished(adError)
        }

        override fun onAdLoaded() {
            onAdLoadFinished(null)
        }
    }

    /**
     * Only failures are logged; success and failure both end by writing the Boolean tag that
     * createState reads back.
     */
    private fun onAdLoadFinished(adError: AdError?) {
        adError?.run {
            Logger.logAd("BannerAd", true, adError)
        }

        state.mAdView?.tag = adError == null
    }

    /**
     * The AdView is destroyed before it is detached, and the height is reset to wrap content so
     * the empty container collapses.
     */
    private fun removeBanner() {
        state.mAdView?.destroy()
        containerView.removeAllViews()
        val layoutParams = containerView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        containerView.layoutParams = layoutParams
    }

    /**
     * The AdView is destroyed but left in the container; the callback receives this holder.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        state.mAdView?.destroy()
        activity.lifecycle.removeObserver(this)
        onDestroyCallback(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        state.mAdView?.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        state.mAdView?.resume()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        updateState()
    }

    override fun updateState() {
        // Read once so every branch tests the same snapshot.
        val state = state
        if (!AdvertHelper.config.shouldShowAds) {
            removeBanner()
        } else if (state is BannerState.FailedToLoad) {
            // Clearing the tag first makes the state Loading, so another updateState during this
            // request leaves it alone.
            state.adView.tag = null
            state.adView.loadAd(AdvertHelper.adRequest)
        } else if (state == BannerState.Removed) {
            addBanner()
        }
    }

    init {
        // The lifecycle replays the events the activity has already passed, so an already started
        // activity still reaches onStart and the first updateState.
        activity.lifecycle.addObserver(this)
    }
}
