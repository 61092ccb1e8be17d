/*
 * Prompts for one line of text and reports it to a callback only when the positive button is
 * chosen. show stores the title, hint, initial text, input type, button text and the caller's
 * extra Bundle as flat argument entries. getDialogData builds the DialogData from them with the
 * base_edit_text_dialog layout, and inflateCustomView fills that layout's field. onDismiss writes
 * the trimmed text and the extra Bundle under the same keys register reads.
 */
package com.quanoria.android.apps.base.ui.lib.android.dialog

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.base.ui.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.util.safeGetString
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditTextDialog : BaseDialog() {
    companion object {
        private const val titleKey = "title"
        private const val positiveButtonTextKey = "positiveButtonText"
        private const val additionalArgsKey = "additionalArgs"
        private const val inputTypeKey = "inputType"
        private const val hintKey = "hint"
        private const val textKey = "text"

        fun register(
            fragment: Fragment,
            key: String,
            onResult: (text: String?, additionalArgs: Bundle) -> Unit,
        ) {
            baseRegister(fragment, key) { action, bundle ->
                if (action == Action.Positive) {
                    onResult(
                        bundle.getString(textKey),
                        requireNotNull(bundle[additionalArgsKey] as? Bundle) { "Bundle.getValue returned null" }
                    )
                }
            }
        }

        /**
         * Returns null without showing anything when fragment is not added. title and hint are
         * required, while a null positiveButtonText falls back to the OK string in getDialogData.
         */
        fun show(
            fragment: Fragment,
            key: String,
            title: String,
            hint: String,
            initialText: String? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            positiveButtonText: String? = null,
            additionalArgs: Bundle = bundleOf(),
        ): EditTextDialog? {
            val arguments = bundleOf(
                additionalArgsKey to additionalArgs,
                textKey to initialText,
                titleKey to title,
                hintKey to hint,
                inputTypeKey to inputType,
                positiveButtonTextKey to positiveButtonText,
            )

            // If fragment is not added, we don't know its FragmentManager
            // In this case, no dialog will be shown
            if (!fragment.isAdded) return null

            val fragmentManager = fragment.parentFragmentManager
            val lifecycleScope = fragment.lifecycleScope

            // Reusing a dialog already tagged with key keeps its earlier arguments, so a second
            // call with another title or initial text changes nothing that is shown.
            val existingFragment = fragmentManager.findFragmentByTag(key) as EditTextDialog?
            return (existingFragment
                ?: EditTextDialog().apply {
                    this.arguments = arguments
                })
                .also {
                    it.show(fragmentManager, lifecycleScope, key)
                }
        }
    }

    /**
     * title must be a String, else IllegalArgumentException is thrown. The negative button is
     * always the cancel string.
     */
    override fun getDialogData(): DialogData =
        DialogData(
            title = requireNotNull(requireArguments()[titleKey] as? String) { "Bundle.getValue returned null" },
            positiveString = requireArguments()[positiveButtonTextKey] as? String ?: safeGetString(R.string.ok),
            negativeString = safeGetString(R.string.cancel),
            viewId = R.layout.base_edit_text_dialog,
        )

    /**
     * When super returns null, no field is set up and null is returned.
     */
    override fun inflateCustomView(activity: FragmentActivity): View? =
        super.inflateCustomView(activity)?.also { customView ->
            customView.findViewById<TextInputEditText>(R.id.editText).apply {
                setText(requireArguments()[textKey] as? CharSequence, TextView.BufferType.NORMAL)
                // Always present when the dialog is built by show, since inputType defaults to
                // TYPE_CLASS_TEXT there.
                inputType = requireNotNull(requireArguments()[inputTypeKey] as? Int) {
                    "Bundle.getValue returned null"
                }
            }
            customView.findViewById<TextInputLayout>(R.id.editTextLayout).apply {
                hint = requireNotNull(requireArguments()[hintKey] as? CharSequence) {
                    "Bundle.getValue returned null"
                }
            }
        }

    /**
     * Reads the field's current text. For example, "  ab  " becomes "ab", while "   " or a missing
     * dialog or field gives null. The extra Bundle is passed back unchanged, and the call throws
     * if it is missing from the arguments.
     */
    override fun onDismiss(action: Action): Bundle = bundleOf(
        textKey to dialog
            ?.findViewById<EditText>(R.id.editText)
            ?.editableText
            ?.toString()
            ?.trim()
            ?.ifBlank { null },
        additionalArgsKey to requireNotNull(requireArguments()[additionalArgsKey]) { "Bundle.getValue returned null" }
    )
}
