/*
 * Declares the feature-unlock flow: check whether a key is unlocked, show a rewarded ad when
 * needed, and receive the results of the dialogs.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

interface FeatureRewardedController {
    fun isUnlocked(key: String?): Boolean
    fun onRewardedDialogResult(showAd: Boolean)
    fun onSuccessDialogResult()
    fun showAdIfNeeded(
        key: String?,
        withAskDialog: Boolean,
        withSuccessDialog: Boolean,
        completion: () -> Unit
    )
}
