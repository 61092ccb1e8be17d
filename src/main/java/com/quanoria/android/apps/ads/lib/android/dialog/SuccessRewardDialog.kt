/*
 * Shows a reward confirmation whose text depends on which of three known keys it is shown under,
 * with the reward duration in whole hours filled in. The key is also the fragment tag, so
 * register, clear and show must be given the same key for one kind of dialog. show builds the
 * finished text and passes it in the arguments, and getDialogData reads it back as the message.
 */
package com.quanoria.android.apps.ads.lib.android.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.dialog.BaseDialog
import com.quanoria.android.apps.base.ui.lib.android.util.safeGetString
import kotlin.time.Duration

class SuccessRewardDialog : BaseDialog() {
    override fun getDialogData(): DialogData {
        // The message is the ready-made text that show placed in the arguments; if it is missing,
        // this fails with the given message.
        return DialogData(
            title = safeGetString(R.string.reward),
            message = requireNotNull(requireArguments().get(messageKey) as? String) {
                "Bundle.getValue returned null"
            },
            positiveString = safeGetString(R.string.ok)
        )
    }

    companion object {
        const val rewardedInterstitialSuccessKey = "RewardedInterstitialAdSuccessDialog"
        const val removeAdsRewardedSuccessKey = "RemoveAdsRewardedSuccessDialog"
        const val featureRewardedSuccessKey = "FeatureRewardedSuccessDialog"
        private const val messageKey = "message"

        /**
         * The callback takes no arguments, so every action ends in the same call to result.
         */
        fun register(activity: FragmentActivity, key: String, result: () -> Unit) =
            baseRegister(activity, key) { _, _ -> result() }

        fun clear(activity: FragmentActivity, key: String) {
            (activity.supportFragmentManager.findFragmentByTag(key)
                as SuccessRewardDialog?)?.dismiss()
        }

        fun show(activity: FragmentActivity, key: String, duration: Duration): SuccessRewardDialog {
            // The text is built before any existing dialog is looked up, so an unknown key throws
            // IllegalStateException from error even when a fragment with that tag exists.
            val message = when (key) {
                // With 24 hours inWholeHours gives 24, while a duration under one hour gives 0.
                rewardedInterstitialSuccessKey -> activity.getString(
                    R.string.forTheNextNHoursReducedAds,
                    duration.inWholeHours.toInt()
                )

                removeAdsRewardedSuccessKey -> activity.getString(
                    R.string.forTheNextNHoursAdsWillNotAppear,
                    duration.inWholeHours.toInt()
                )

                featureRewardedSuccessKey -> activity.getString(
                    R.string.thisFeatureIsNowUnlocked,
                    duration.inWholeHours.toInt()
                )

                else -> error("Unknown key=$key")
            }
            val arguments = bundleOf(
                messageKey to message
            )
            // The lookup uses the key as the tag, so each kind of success dialog is found
            // separately from the other two.
            val dialog = activity.supportFragmentManager.findFragmentByTag(key)
                as SuccessRewardDialog?
            return dialog?.apply {
                show(activity.supportFragmentManager, activity.lifecycleScope, key)
            } ?: SuccessRewardDialog().apply {
                this.arguments = arguments
                show(activity.supportFragmentManager, activity.lifecycleScope, key)
            }
        }
    }
}
