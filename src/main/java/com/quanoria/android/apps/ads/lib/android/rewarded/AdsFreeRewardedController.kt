/*
 * Contract for offering a rewarded ad that removes ads.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

interface AdsFreeRewardedController {
    fun showAdIfNeeded(withSuccessDialog: Boolean, completion: () -> Unit)

    fun onSuccessDialogResult()
}
