/*
 * Shows a title and a message with a single OK button and reports no result. Both show overloads
 * build the same arguments and use the fixed tag "SimpleDialog". A later call therefore finds any
 * dialog already added under that tag and reuses it with its old title and message. getDialogData
 * reads the two strings back.
 */
package com.quanoria.android.apps.base.ui.lib.android.dialog

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.base.ui.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.util.safeGetString

class SimpleDialog : BaseDialog() {

    companion object {

        private const val key = "SimpleDialog"
        private const val titleKey = "title"
        private const val messageKey = "message"

        private fun getArguments(title: String, message: String): Bundle {
            return bundleOf(titleKey to title, messageKey to message)
        }

        fun show(
            fragment: Fragment,
            title: String,
            message: String,
        ): SimpleDialog? {
            val arguments = getArguments(title, message)

            // If fragment is not added, we don't know its FragmentManager
            // In this case, no dialog will be shown
            if (!fragment.isAdded) return null

            val fragmentManager = fragment.parentFragmentManager
            val lifecycleScope = fragment.lifecycleScope

            val existingFragment = fragmentManager.findFragmentByTag(key) as SimpleDialog?
            return (existingFragment
                ?: SimpleDialog().apply { this.arguments = arguments })
                .also { it.show(fragmentManager, lifecycleScope, key) }
        }

        /**
         * Unlike the Fragment overload, this one has no isAdded check and always returns a dialog,
         * using the activity's supportFragmentManager and lifecycleScope.
         */
        fun show(
            activity: FragmentActivity,
            title: String,
            message: String,
        ): SimpleDialog {
            val arguments = getArguments(title, message)

            val fragmentManager = activity.supportFragmentManager
            val lifecycleScope = activity.lifecycleScope

            // A fragment of another class under the tag "SimpleDialog" makes this cast throw
            // ClassCastException.
            val existingFragment = fragmentManager.findFragmentByTag(key) as SimpleDialog?
            return (existingFragment
                ?: SimpleDialog().apply { this.arguments = arguments })
                .also { it.show(fragmentManager, lifecycleScope, key) }
        }
    }

    /**
     * Both strings must be present as String, else IllegalArgumentException is thrown. No negative
     * or neutral button text is set.
     */
    override fun getDialogData(): DialogData =
        DialogData(
            title = requireNotNull(requireArguments()[titleKey] as? String) { "Bundle.getValue returned null" },
            message = requireNotNull(requireArguments()[messageKey] as? String) { "Bundle.getValue returned null" },
            positiveString = safeGetString(R.string.ok),
        )
}
