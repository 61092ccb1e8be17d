/*
 * Shows a rewarded ad whose reward hides ads for a configured duration. showAdIfNeeded stores the
 * caller's completion and dialog choice in presentationData, then hands control to
 * baseRewardedController. After a reward, SuccessRewardDialog may be shown, and then the
 * completion waits for onSuccessDialogResult. Otherwise finish runs it at once. finish clears
 * presentationData, so a stored completion runs at most once.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.dialog.SuccessRewardDialog
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper

internal class AdsFreeRewardedControllerImpl(
    private val baseRewardedController: BaseRewardedController
) : AdsFreeRewardedController {

    /**
     * Holds one pending request; a second showAdIfNeeded call replaces the first, whose completion
     * is then never run.
     */
    private var presentationData: PresentationData? = null

    private fun finish() {
        presentationData?.let {
            it.completion()
        }
        presentationData = null
    }

    private fun showAd() {
        baseRewardedController.showAd { rewarded ->
            if (rewarded) {
                AdvertHelper.config.hideAdsForDuration()
            }
            // A missing request counts as no dialog, so finish is called directly.
            val withSuccessDialog = presentationData?.withSuccessDialog ?: false
            if (withSuccessDialog && rewarded) {
                withActivity {
                    SuccessRewardDialog.show(it, SuccessRewardDialog.removeAdsRewardedSuccessKey, AdvertHelper.config.adFreeDuration)
                }
            } else {
                finish()
            }
        }
    }


    /**
     * With no current activity the dialog cannot be shown, so the request is finished to keep the
     * caller from waiting.
     */
    private fun withActivity(completion: (FragmentActivity) -> Unit) {
        AdvertHelper.currentActivity?.let {
            completion(it)
        } ?: run {
            finish()
        }
    }

    override fun onSuccessDialogResult() {
        finish()
    }

    /**
     * When ads are off, the completion runs at once and presentationData stays untouched.
     */
    override fun showAdIfNeeded(withSuccessDialog: Boolean, completion: () -> Unit) {
        if (!AdvertHelper.config.shouldShowAds) {
            completion()
            return
        }
        presentationData = PresentationData(withSuccessDialog, completion)
        showAd()
    }

    data class PresentationData(val withSuccessDialog: Boolean, val completion: () -> Unit)
}
