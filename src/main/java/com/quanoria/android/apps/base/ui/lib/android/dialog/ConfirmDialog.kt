/*
 * Asks the user to confirm something and hands the chosen action back to a callback registered
 * under the same key. show packs the button texts into a DialogData and stores it in the dialog's
 * arguments along with the caller's extra Bundle. getDialogData reads that DialogData back, and
 * register unwraps the extra Bundle for the callback. The key is both the fragment tag and the
 * register key, so the two must match.
 */
package com.quanoria.android.apps.base.ui.lib.android.dialog

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

class ConfirmDialog : BaseDialog() {
    companion object {
        private const val dialogDataKey = "dialogData"
        private const val additionalArgsKey = "additionalArgs"

        fun register(
            fragment: Fragment,
            key: String,
            onAction: (action: Action, args: Bundle) -> Unit,
        ) {
            // Every action reaches onAction. It throws IllegalArgumentException if the bundle
            // lacks a Bundle under additionalArgsKey.
            baseRegister(fragment, key) { action, bundle ->
                onAction(
                    action,
                    requireNotNull(bundle[additionalArgsKey] as? Bundle) { "Bundle.getValue returned null" }
                )
            }
        }

        fun show(
            fragment: Fragment,
            key: String,
            title: String? = null,
            message: String? = null,
            positiveString: String? = null,
            negativeString: String? = null,
            neutralString: String? = null,
            additionalArgs: Bundle = bundleOf()
        ): ConfirmDialog? {
            val arguments = bundleOf(
                dialogDataKey to DialogData(
                    title = title,
                    message = message,
                    positiveString = positiveString,
                    negativeString = negativeString,
                    neutralString = neutralString,
                ),
                additionalArgsKey to additionalArgs
            )

            // If fragment is not added, we don't know its FragmentManager
            // In this case, no dialog will be shown
            if (!fragment.isAdded) return null

            val fragmentManager = fragment.parentFragmentManager
            val lifecycleScope = fragment.lifecycleScope

            // A dialog already tagged with key is reused and keeps its old arguments, so the new
            // title, buttons and extra args are dropped. A fragment of another class under this
            // tag makes the cast throw ClassCastException.
            val existingFragment = fragmentManager.findFragmentByTag(key) as ConfirmDialog?
            return (existingFragment
                ?: ConfirmDialog().apply {
                    this.arguments = arguments
                })
                .also {
                    it.show(fragmentManager, lifecycleScope, key)
                }
        }
    }

    /**
     * Throws IllegalArgumentException when the arguments hold no DialogData under dialogDataKey.
     */
    override fun getDialogData(): DialogData =
        requireNotNull(requireArguments()[dialogDataKey] as? DialogData) { "Bundle.getValue returned null" }
}
