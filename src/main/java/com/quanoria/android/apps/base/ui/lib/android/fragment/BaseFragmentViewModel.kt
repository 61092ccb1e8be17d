/*
 * Binds a fragment to a BaseViewModel. It forwards onStart and onStop, registers listeners when
 * the view is created and unregisters them when it is destroyed. After view creation it collects
 * the view model's error, success and info message flows, its intent flow and its finish flow on
 * the view lifecycle scope. It then calls setupViews and reloads data unless a load is already
 * running. getViewModel() is called again at each step rather than cached here.
 */
package com.quanoria.android.apps.base.ui.lib.android.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.base.ui.lib.android.util.sendIntent
import com.quanoria.android.apps.base.ui.lib.android.util.showErrorMessage
import com.quanoria.android.apps.base.ui.lib.android.util.showInfoMessage
import com.quanoria.android.apps.base.ui.lib.android.util.showSuccessMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseFragmentViewModel<T : BaseViewModel> : BaseFragment() {

    protected abstract fun getViewModel(): T

    open fun destroyViews() {}

    /**
     * collectLatest cancels an unfinished action when a newer value arrives, and the view
     * lifecycle scope ends collection when the view is destroyed. Call this only while a view
     * exists, since viewLifecycleOwner throws otherwise.
     */
    protected fun <T> Flow<T>.collectFlow(action: suspend (value: T) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            collectLatest(action)
        }
    }

    override fun onDestroyView() {
        getViewModel().unregisterListeners()

        // Any exception from destroyViews is swallowed so super.onDestroyView still runs.
        try {
            destroyViews()
        } catch (_: Throwable) {
        }

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        getViewModel().onStart()
    }

    override fun onStop() {
        super.onStop()

        getViewModel().onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getViewModel().registerListeners()
        // Missing arguments are replaced by an empty Bundle, so the view model never receives
        // null.
        getViewModel().updateArguments(arguments ?: bundleOf())

        getViewModel().errorMessage.collectFlow { message ->
            showErrorMessage(message)
        }

        getViewModel().successMessage.collectFlow { message ->
            showSuccessMessage(message)
        }

        getViewModel().infoMessage.collectFlow { message ->
            showInfoMessage(message)
        }

        getViewModel().intentToSend.collectFlow { intent ->
            sendIntent(intent)
        }

        getViewModel().shouldFinish.collectFlow { shouldFinish ->
            if (shouldFinish) {
                // Only true triggers back navigation; false values are ignored.
                activity?.onBackPressed()
            }
        }

        setupViews(savedInstanceState)

        // Skips the reload while a load is already in progress, for example when the view is
        // recreated mid-load.
        if (getViewModel().currentlyLoading.not()) {
            getViewModel().reloadData()
        }
    }

    open fun setupViews(savedInstanceState: Bundle?) {}
}
