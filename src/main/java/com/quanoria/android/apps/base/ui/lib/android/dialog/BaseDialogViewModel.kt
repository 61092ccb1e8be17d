/*
 * Base dialog that drives its UI from a view model. When the dialog is ready, it registers the
 * view model's listeners and passes in the arguments. It then turns the view model's message,
 * intent and finish flows into toasts, intents or a back press, sets up views and finally requests
 * data. Start and stop are forwarded to the view model, and listeners are unregistered on destroy.
 */
package com.quanoria.android.apps.base.ui.lib.android.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.quanoria.android.apps.base.ui.lib.android.fragment.BaseViewModel
import com.quanoria.android.apps.base.ui.lib.android.util.sendIntent
import com.quanoria.android.apps.base.ui.lib.android.util.showErrorMessage
import com.quanoria.android.apps.base.ui.lib.android.util.showInfoMessage
import com.quanoria.android.apps.base.ui.lib.android.util.showSuccessMessage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseDialogViewModel<T : BaseViewModel> : BaseDialog() {

    protected abstract val viewModel: T

    open fun setupViews(savedInstanceState: Bundle?) = Unit

    open fun destroyViews() = Unit

    final override fun onDialogReady(dialog: Dialog, savedInstanceState: Bundle?) {
        viewModel.registerListeners()
        // Missing arguments become an empty Bundle, so updateArguments never receives null.
        viewModel.updateArguments(arguments ?: bundleOf())
        viewModel.errorMessage.collectFlow { showErrorMessage(it) }
        viewModel.successMessage.collectFlow { showSuccessMessage(it) }
        viewModel.infoMessage.collectFlow { showInfoMessage(it) }
        viewModel.intentToSend.collectFlow { sendIntent(it) }
        viewModel.shouldFinish.collectFlow { if (it) activity?.onBackPressed() }
        setupViews(savedInstanceState)
        // Skips reloading while the view model reports a load already in progress.
        if (!viewModel.currentlyLoading) {
            viewModel.reloadData()
        }
    }

    protected fun <V> Flow<V>.collectFlow(action: suspend (value: V) -> Unit) {
        // The collection is tied to the lifecycleScope. collectLatest cancels a still-running
        // action when a newer value arrives.
        lifecycleScope.launch {
            this@collectFlow.collectLatest(action)
        }
    }

    /** Like [collectFlow], but null values are skipped. */
    protected fun <V : Any> Flow<V?>.collectFlowNotNull(action: suspend (value: V) -> Unit) {
        collectFlow { if (it != null) action(it) }
    }

    override fun onDestroy() {
        viewModel.unregisterListeners()
        // Errors thrown by destroyViews are swallowed so that super.onDestroy still runs.
        runCatching { destroyViews() }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }
}
