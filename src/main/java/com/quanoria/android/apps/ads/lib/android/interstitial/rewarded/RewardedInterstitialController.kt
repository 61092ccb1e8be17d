/*
 * Contract for the rewarded interstitial: preloading, readiness, reward state, showing and the
 * success dialog's result.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial.rewarded

public interface RewardedInterstitialController {
    public fun checkPreloadAds()

    public val willShowAd: Boolean

    public fun hasReducedAds(): Boolean

    public fun onSuccessDialogResult()

    public fun showAd(completion: () -> Unit)
}
