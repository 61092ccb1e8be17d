/*
 * A non-cancelable two-button dialog that asks the user about a permission, built on BaseDialog.
 * Callers register a listener under a key that turns the dialog action into a Boolean. They show
 * the dialog with the same key and a message, which is stored in the arguments bundle.
 * getDialogData reads that message back and pairs it with fixed title and button strings.
 */
package com.quanoria.android.apps.base.ui.lib.android.permission

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.base.ui.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.dialog.BaseDialog
import com.quanoria.android.apps.base.ui.lib.android.util.safeGetString

class PermissionDialog : BaseDialog() {
    companion object {
        private const val messageKey = "messageKey"

        /**
         * Only Action.Positive yields true; every other action reports false.
         */
        fun register(fragment: Fragment, key: String, onSelection: (Boolean) -> Unit) {
            baseRegister(fragment, key) { action, _ ->
                onSelection(action == Action.Positive)
            }
        }

        fun register(activity: FragmentActivity, key: String, onSelection: (Boolean) -> Unit) {
            baseRegister(activity, key) { action, _ ->
                onSelection(action == Action.Positive)
            }
        }

        /**
         * Unlike the activity overload, this one may return null.
         */
        fun show(fragment: Fragment, key: String, message: String): PermissionDialog? {
            return baseShow(
                fragment, key, bundleOf(
                    messageKey to message,
                )
            )
        }

        fun show(activity: FragmentActivity, key: String, message: String): PermissionDialog {
            return baseShow(
                activity,
                key,
                bundleOf(messageKey to message,),
            )
        }
    }

    /**
     * requireNotNull throws if the arguments hold no String under messageKey, so the message has
     * to come from show. Setting cancelable to false keeps the user from dismissing the dialog
     * without choosing a button.
     */
    override fun getDialogData(): DialogData {
        return DialogData(
            title = safeGetString(R.string.infoRaw),
            message = requireNotNull(requireArguments()[messageKey] as? String) { "Bundle.getValue returned null" },
            positiveString = safeGetString(R.string.allow),
            negativeString = safeGetString(R.string.noThanks),
            cancelable = false,
        )
    }
}
