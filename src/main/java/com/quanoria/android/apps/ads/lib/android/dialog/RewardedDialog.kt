/*
 * Asks the user to watch an advert to unlock a feature for a given time, and reports the choice
 * back as a Boolean. show stores the duration in the fragment arguments, and getDialogData reads
 * it back through the duration property to build the message. register, clear and show all use the
 * same fragment tag.
 */
package com.quanoria.android.apps.ads.lib.android.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.R
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import com.quanoria.android.apps.base.ui.lib.android.dialog.BaseDialog
import com.quanoria.android.apps.base.ui.lib.android.util.safeGetString
import kotlin.time.Duration

class RewardedDialog : BaseDialog() {
    override fun getDialogData(): DialogData {
        // The hour count is truncated, so a duration of 90 minutes shows as 1 in the message.
        return DialogData(
            message = AdvertHelper.appContext.getString(
                R.string.thisFeatureIsLockedWatchAd,
                duration.inWholeHours.toInt()
            ),
            positiveString = safeGetString(R.string.watchAdvert),
            negativeString = safeGetString(R.string.cancel)
        )
    }

    // Stored in the arguments as an ISO-8601 string
    private val duration: Duration
        get() {
            // requireArguments throws if no arguments were set, and a value that is not a String
            // becomes null here and fails the check below.
            val isoString = requireArguments().get(durationKey) as? String
            requireNotNull(isoString) { "Bundle.getValue returned null" }
            // For example, 12 hours is stored by show as "PT12H" and parses back to 12 hours.
            return Duration.parseIsoString(isoString)
        }

    companion object {
        private const val key = "RewardedAdDialog"
        private const val durationKey = "duration"

        /**
         * Only the Positive action reports true; any other action, including the negative button,
         * reports false.
         */
        fun register(activity: FragmentActivity, result: (Boolean) -> Unit) =
            baseRegister(activity, key) { action, _ ->
                result(action == Action.Positive)
            }

        fun clear(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(key) as RewardedDialog?)?.dismiss()
        }

        fun show(activity: FragmentActivity, duration: Duration): RewardedDialog {
            // The duration is stored as a string so the getter above can parse it back with
            // Duration.parseIsoString.
            val dialogBundle = bundleOf(durationKey to duration.toIsoString())
            val dialog = activity.supportFragmentManager.findFragmentByTag(key) as RewardedDialog?
            return dialog?.apply {
                show(activity.supportFragmentManager, activity.lifecycleScope, key)
            } ?: RewardedDialog().apply {
                arguments = dialogBundle
                show(activity.supportFragmentManager, activity.lifecycleScope, key)
            }
        }
    }
}
