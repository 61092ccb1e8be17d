/*
 * Contract for showing a rewarded ad and preloading rewarded ads.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

interface BaseRewardedController {
    fun showAd(completion: (Boolean) -> Unit)

    fun checkPreloadAds()
}
