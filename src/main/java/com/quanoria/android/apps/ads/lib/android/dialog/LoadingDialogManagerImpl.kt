/*
 * Shows the loading dialog while a coroutine in the activity's lifecycle scope waits for the
 * configured load timeout and then runs the callback, unless hideLoader cancels it first. One
 * shared instance holds the pending job, so each showLoader call replaces any earlier timeout.
 */
package com.quanoria.android.apps.ads.lib.android.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.helpers.AdvertHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LoadingDialogManagerImpl private constructor() : LoadingDialogManager {

    private var timeoutJob: Job? = null

    companion object {
        val shared: LoadingDialogManager = LoadingDialogManagerImpl()
    }

    private fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    override fun showLoader(
        activity: FragmentActivity,
        timeoutCallback: () -> Unit,
    ) {
        cancelTimeoutJob()
        // Fire the timeout callback if the loader is still shown after the configured load timeout
        timeoutJob =
            activity.lifecycleScope.launch {
                delay(AdvertHelper.config.loadTimeout.inWholeMilliseconds)
                timeoutCallback()
            }

        LoadingDialog.show(activity)
    }

    override fun hideLoader() {
        cancelTimeoutJob()
        // Hides the dialog on whatever activity AdvertHelper currently tracks, which may differ
        // from the one passed to showLoader, and waits until that activity is started.
        AdvertHelper.currentActivity?.apply {
            lifecycleScope.launchWhenStarted {
                LoadingDialog.clear(this@apply)
            }
        }
    }
}
