/*
 * Public entry for interstitials: preload one, or show one when counting allows, then continue.
 */
package com.quanoria.android.apps.ads.lib.android.interstitial

public interface InterstitialController {
    public fun checkPreloadAds()

    public fun showAdIfNeeded(
        key: String? = null,
        numberOfCalls: Int? = null,
        completion: () -> Unit,
    )
}
