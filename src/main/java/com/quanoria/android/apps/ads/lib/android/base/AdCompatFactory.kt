/*
 * Builds the AdCompat variant that matches an AdType. Every variant receives the same full-screen
 * content callback and load callback, so all of them report back to one owner. The rewarded and
 * rewarded-interstitial variants also receive their type's reward callback, and the open variant
 * receives its landscape flag.
 */
package com.quanoria.android.apps.ads.lib.android.base

import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.interstitial.InterstitialAdCompat
import com.quanoria.android.apps.ads.lib.android.interstitial.rewarded.RewardedInterstitialAdCompat
import com.quanoria.android.apps.ads.lib.android.open.OpenAdCompat
import com.quanoria.android.apps.ads.lib.android.rewarded.RewardedAdCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdCompatFactory(
    private val fullScreenContentCallback: FullScreenContentCallback,
    private val adLoadCallback: (AdError?) -> Unit
) {
    /**
     * The when has no else branch, so it compiles only while it covers every AdType subtype. A new
     * subtype therefore has to be mapped here before the code builds.
     */
    fun create(adType: AdType): AdCompat {
        return when (adType) {
            is AdType.Rewarded -> RewardedAdCompat(
                fullScreenContentCallback,
                adLoadCallback,
                adType.rewardCallback
            )
            is AdType.Interstitial -> InterstitialAdCompat(
                fullScreenContentCallback,
                adLoadCallback
            )
            is AdType.Open -> OpenAdCompat(
                fullScreenContentCallback,
                adType.isLandscape,
                adLoadCallback
            )
            is AdType.RewardedInterstitial -> RewardedInterstitialAdCompat(
                fullScreenContentCallback,
                adLoadCallback,
                adType.rewardCallback
            )
        }
    }
}
