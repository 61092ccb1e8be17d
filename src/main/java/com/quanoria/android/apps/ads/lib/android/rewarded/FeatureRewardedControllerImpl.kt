/*
 * Gates a feature behind a rewarded ad and unlocks its key for the configured duration when a
 * reward is earned. showAdIfNeeded stores one PresentationData and then either opens the ask
 * dialog, whose result comes back through onRewardedDialogResult, or shows the ad directly. After
 * a reward it may open the success dialog, whose close is reported through onSuccessDialogResult.
 * Each branch that opens no dialog ends in finish, which runs the stored completion and clears the
 * state.
 */
package com.quanoria.android.apps.ads.lib.android.rewarded

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.dialog.RewardedDialog
import com.quanoria.android.apps.ads.lib.android.dialog.SuccessRewardDialog
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.ads.lib.android.helpers.BooleanTimeSaver
import com.quanoria.android.apps.ads.lib.android.helpers.BooleanTimeSaverImpl

class FeatureRewardedControllerImpl(
    private val baseRewardedController: BaseRewardedController
) : FeatureRewardedController {

    data class PresentationData(
        val key: String?,
        val withAskDialog: Boolean,
        val withSuccessDialog: Boolean,
        val completion: (() -> Unit)
    )

    private var presentationData: PresentationData? = null
    private val booleanTimeSaver: BooleanTimeSaver = BooleanTimeSaverImpl("FeatureUnlock")

    private fun finish() {
        presentationData?.completion?.invoke()
        presentationData = null
    }

    private fun showAd() {
        baseRewardedController.showAd { hasReward ->
            val featureUnlockDuration = AdvertHelper.config.featureUnlockDuration
            if (hasReward) {
                // The key is unlocked only when a reward was earned, and a null key is passed
                // through unchanged.
                booleanTimeSaver.unlock(featureUnlockDuration, presentationData?.key)
            }
            val withSuccessDialog = presentationData?.withSuccessDialog ?: false
            if (withSuccessDialog && hasReward) {
                withActivity {
                    SuccessRewardDialog.show(
                        activity = it,
                        key = SuccessRewardDialog.featureRewardedSuccessKey,
                        duration = featureUnlockDuration
                    )
                }
            } else {
                // This covers both no reward and a reward without the success dialog, and either
                // way the completion runs now.
                finish()
            }
        }
    }

    // Runs the completion with the current activity, or finishes when there is none.
    private fun withActivity(completion: (FragmentActivity) -> Unit) {
        val activity = AdvertHelper.currentActivity
        if (activity != null) {
            completion(activity)
        } else {
            finish()
        }
    }

    override fun isUnlocked(key: String?): Boolean {
        // When ads are disabled, every key counts as unlocked.
        return !AdvertHelper.config.shouldShowAds || booleanTimeSaver.isUnlocked(key)
    }

    override fun onRewardedDialogResult(showAd: Boolean) {
        if (showAd) {
            showAd()
        } else {
            finish()
        }
    }

    override fun onSuccessDialogResult() {
        finish()
    }

    override fun showAdIfNeeded(
        key: String?,
        withAskDialog: Boolean,
        withSuccessDialog: Boolean,
        completion: () -> Unit
    ) {
        // A feature that is already unlocked runs the completion at once and stores no state.
        if (isUnlocked(key)) {
            completion()
            return
        }
        presentationData = PresentationData(
            key = key,
            withAskDialog = withAskDialog,
            withSuccessDialog = withSuccessDialog,
            completion = completion
        )
        if (presentationData?.withAskDialog == true) {
            // With no current activity the dialog cannot open, so withActivity finishes the
            // request at once.
            return withActivity {
                RewardedDialog.show(it, AdvertHelper.config.featureUnlockDuration)
            }
        }
        return showAd()
    }
}
