/*
 * Closed set of ad formats: Open carries its orientation and both rewarded kinds carry a reward
 * callback.
 */
package com.quanoria.android.apps.ads.lib.android.data

sealed class AdType {

    class Open(val isLandscape: Boolean) : AdType()

    object Interstitial : AdType()

    class Rewarded(val rewardCallback: () -> Unit) : AdType()

    class RewardedInterstitial(val rewardCallback: () -> Unit) : AdType()

    /**
     * The when is exhaustive over the subclasses, so a new format will not compile until it gets a
     * name here.
     */
    val name: String get() = when (this) {
        is Open -> "OpenAd"
        is Interstitial -> "InterstitialAd"
        is Rewarded -> "RewardedAd"
        is RewardedInterstitial -> "RewardedInterstitialAd"
    }
}
