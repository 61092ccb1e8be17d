/*
 * A base DialogFragment that builds a Material alert dialog from the DialogData a subclass
 * supplies. It records which button, list item or explicit action ended the dialog. On every
 * dismissal it publishes that Action inside a result bundle under the key the dialog was shown
 * with. Callers register a listener with baseRegister under that same key, then open the dialog
 * through showDialog or baseShow. These reuse a fragment already tagged with the key or create one
 * with the given arguments. The arguments bundle must exist before showing, because the key is
 * stored in it and read back for results and screen-view logging.
 */
package com.quanoria.android.apps.base.ui.lib.android.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.base.ui.lib.android.util.Logger
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.parcelize.Parcelize

abstract class BaseDialog : DialogFragment(), DialogInterface.OnClickListener {
    @Parcelize
    data class DialogData(
        val cancelable: Boolean = true,
        val title: String? = null,
        val message: String? = null,
        val positiveString: String? = null,
        val negativeString: String? = null,
        val neutralString: String? = null,
        val items: List<String>? = null,
        val viewId: Int? = null,
        val shouldLogScreenView: Boolean = true,
    ) : Parcelable

    sealed interface Action : Parcelable {
        @Parcelize
        object Positive : Action

        @Parcelize
        object Negative : Action

        @Parcelize
        object Neutral : Action

        @Parcelize
        object Other : Action

        @Parcelize
        data class ItemSelected(val itemPosition: Int) : Action
    }

    /**
     * Starts as Other, so a dismissal with no click, such as back press, outside touch or a plain
     * dismiss(), reports Other. Nothing here resets it after a dismissal.
     */
    private var selectedAction: Action = Action.Other
    /**
     * Read from the arguments on every access. It throws if the arguments or the stored key are
     * missing, which is the case before show(fragmentManager, coroutineScope, key) has run.
     */
    private val key: String
        get() = requireNotNull(requireArguments()[dialogKeyKey] as? String) { "Bundle.getValue returned null" }

    /**
     * The action is added to whatever bundle onDismiss(action) returned. By default that is the
     * dialog's own arguments, so the listener sees the original arguments plus the key and the
     * action.
     */
    private fun setResult(action: Action, bundle: Bundle) {
        bundle.putParcelable(actionKey, action)
        setFragmentResult(key, bundle)
    }

    /**
     * Any exception thrown by super.dismiss() is discarded, so dismissing in a state where it
     * fails has no visible effect.
     */
    override fun dismiss() {
        runCatching {
            super.dismiss()
        }
    }

    /**
     * Setting the action first makes onDismiss report it instead of the last recorded click.
     */
    fun dismiss(action: Action) {
        selectedAction = action
        dismiss()
    }

    protected open fun createDialog(activity: FragmentActivity): Dialog =
        createDialogBuilder(activity).create()

    protected abstract fun getDialogData(): DialogData

    @Suppress("ReturnCount")
    protected open fun createDialogBuilder(activity: FragmentActivity): MaterialAlertDialogBuilder {
        return MaterialAlertDialogBuilder(activity).apply {
            val dialogData = getDialogData()

            inflateCustomView(activity)?.let(::setView)
            dialogData.title?.let(::setTitle)
            dialogData.message?.let(::setMessage)
            dialogData.positiveString?.let { setPositiveButton(it, this@BaseDialog) }
            dialogData.negativeString?.let { setNegativeButton(it, this@BaseDialog) }
            dialogData.neutralString?.let { setNeutralButton(it, this@BaseDialog) }
            dialogData.items?.let {
                setItems(it.toTypedArray(), this@BaseDialog)
            }
        }
    }

    /**
     * The view is inflated with no parent, so layout params on the layout's root element are not
     * applied.
     */
    protected open fun inflateCustomView(activity: FragmentActivity): View? =
        getDialogData().viewId?.let { layoutId ->
            activity.layoutInflater.inflate(layoutId, null)
        }

    /**
     * Called from a coroutine started in onCreateDialog, once this fragment's lifecycle reaches
     * STARTED.
     */
    protected open fun onDialogReady(dialog: Dialog, savedInstanceState: Bundle?) {}

    /**
     * The button constants are negative, while a list tap passes the item index (zero or more).
     * Any other value is therefore treated as a position; tapping the third item yields
     * ItemSelected(2).
     */
    final override fun onClick(dialogInterface: DialogInterface?, result: Int) {
        when (result) {
            DialogInterface.BUTTON_POSITIVE -> {
                selectedAction = Action.Positive
                onPositiveClick()
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                selectedAction = Action.Negative
                onNegativeClick()
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                selectedAction = Action.Neutral
                onNeutralClick()
            }

            else -> {
                selectedAction = Action.ItemSelected(itemPosition = result)
                onItemSelected(itemPosition = result)
            }
        }
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = createDialog(requireActivity())
        lifecycleScope.launchWhenStarted {
            onDialogReady(dialog, savedInstanceState)
        }
        return dialog
    }

    open fun onDismiss(action: Action): Bundle = requireArguments()

    /**
     * This runs on every dismissal path, so exactly one result is published per dismissal,
     * carrying the last recorded action.
     */
    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val action = selectedAction
        setResult(action, onDismiss(action))
    }

    open fun onItemSelected(itemPosition: Int) {}

    open fun onNegativeClick() {}

    open fun onNeutralClick() {}

    open fun onPositiveClick() {}

    @Suppress("SwallowedException")
    override fun onResume() {
        super.onResume()
        // The result key doubles as the logged screen name.
        if (getDialogData().shouldLogScreenView) {
            FirebaseManager.shared.logScreenView(key)
        }
        // When cancelable is true, the default cancel behaviour is left as it is. When false, both
        // outside-touch cancelling and back-press cancelling are turned off.
        if (!getDialogData().cancelable) {
            dialog?.setCanceledOnTouchOutside(false)
            isCancelable = false
        }
    }

    @Suppress("SwallowedException")
    fun show(fragmentManager: FragmentManager, coroutineScope: LifecycleCoroutineScope, key: String) {
        // This writes into the existing arguments and throws if none were set.
        arguments = requireArguments().apply {
            putString(dialogKeyKey, key)
        }

        // The dialog is already visible and not being removed, so nothing is shown again, although
        // the key in the arguments has still been overwritten.
        if (dialog?.isShowing == true && !isRemoving) {
            // shouldn't add
            return
        } else if (isAdded) {
            // The fragment is added but not showing: the state is logged and the fragment is
            // dismissed rather than displayed.
            Logger.logException(IllegalStateException("Dialog $key tries to show but already added"))
            dismiss()
        } else {
            // Showing waits until the caller's lifecycle is STARTED. The key also becomes the
            // fragment tag that getDialogByKey searches for.
            coroutineScope.launchWhenStarted {
                this@BaseDialog.show(fragmentManager, key)
            }
        }
    }

    companion object {
        private const val actionKey = "baseDialogAction"
        private const val dialogKeyKey = "baseDialogDialogKey"

        /**
         * The listener throws if the result bundle has no Action under the internal key.
         */
        fun baseRegister(fragment: Fragment, key: String, listener: (action: Action, bundle: Bundle) -> Unit) {
            fragment.setFragmentResultListener(key) { _, bundle ->
                listener(requireNotNull(bundle[actionKey] as? Action) { "Bundle.getValue returned null" }, bundle)
            }
        }

        fun baseRegister(
            activity: FragmentActivity,
            key: String,
            listener: (action: Action, bundle: Bundle) -> Unit,
        ) {
            activity.supportFragmentManager.setFragmentResultListener(key, activity) { _, bundle ->
                listener(requireNotNull(bundle[actionKey] as? Action) { "Bundle.getValue returned null" }, bundle)
            }
        }

        /**
         * The cast throws ClassCastException if the tag belongs to a fragment of another type.
         */
        inline fun <reified T : BaseDialog> getDialogByKey(
            fragment: Fragment,
            key: String,
        ): T? = fragment.parentFragmentManager.findFragmentByTag(key)?.let { it as T }

        inline fun <reified T : BaseDialog> getDialogByKey(
            activity: FragmentActivity,
            key: String,
        ): T? = activity.supportFragmentManager.findFragmentByTag(key)?.let { it as T }

        inline fun <reified T : BaseDialog> getDialogByKey(
            fragmentManager: FragmentManager,
            key: String,
        ): T? = fragmentManager.findFragmentByTag(key)?.let { it as T }

        /**
         * Returns null when the fragment is not added. Otherwise the dialog goes into the
         * fragment's parent manager and uses that fragment's lifecycle scope.
         */
        inline fun <reified T : BaseDialog> showDialog(
            fragment: Fragment,
            key: String,
            arguments: Bundle,
        ): T? = fragment
            .takeIf { it.isAdded }
            ?.let { fragment ->
                fragment.parentFragmentManager to fragment.lifecycleScope
            }?.let { (fm, cs) ->
                showDialog<T>(fm, cs, key, arguments)
            }

        inline fun <reified T : BaseDialog> showDialog(
            activity: FragmentActivity,
            key: String,
            arguments: Bundle,
        ): T? = showDialog<T>(activity.supportFragmentManager, activity.lifecycleScope, key, arguments)

        inline fun <reified T : BaseDialog> showDialog(
            fragmentManager: FragmentManager,
            coroutineScope: LifecycleCoroutineScope,
            key: String,
            arguments: Bundle,
        ): T =
            (getDialogByKey<T>(fragmentManager, key) ?: T::class.java.newInstance().apply {
                this.arguments = arguments
            }).also {
                it.show(fragmentManager, coroutineScope, key)
            }

        /**
         * Shows a dialog of type T for subclasses' show functions. Returns null without showing
         * anything if the fragment isn't added.
         */
        inline fun <reified T : BaseDialog> baseShow(
            fragment: Fragment,
            key: String,
            arguments: Bundle,
        ): T? = showDialog<T>(fragment, key, arguments)

        /**
         * Unlike the fragment variant, this one has no added check and always returns an instance.
         */
        inline fun <reified T : BaseDialog> baseShow(
            activity: FragmentActivity,
            key: String,
            arguments: Bundle,
        ): T = showDialog<T>(activity.supportFragmentManager, activity.lifecycleScope, key, arguments)
    }
}
