/*
 * Ties a pending ad completion to one ad type and a weakly held activity. getActivityResult checks
 * that the activity can still show the ad. clear runs the completion once the activity has
 * started, resets AdvertHelper.showingAd, hides the loader and empties the shared slot.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.data.ActivityResult
import com.quanoria.android.apps.ads.lib.android.data.AdType
import com.quanoria.android.apps.ads.lib.android.dialog.LoadingDialogManager
import java.lang.ref.WeakReference

internal class CompletionHolderImpl(
    private val adTypeName: String,
    activity: FragmentActivity,
    val completion: () -> Unit
) : CompletionHolder {

    /**
     * Held weakly, so a pending holder does not keep a destroyed activity alive.
     */
    private val weakActivity = WeakReference(activity)

    override fun checkAdType(adType: AdType) = adType.name == adTypeName

    override fun getActivityResult(adType: AdType): ActivityResult? {
        // Returns null for other ad types. Otherwise it returns an error unless the activity is
        // alive, is still the current one and is at least STARTED.
        if (!checkAdType(adType)) return null
        val activity = weakActivity.get()
        val currentActivity = AdvertHelper.currentActivity
        return if (activity == null) {
            getErrorResult("Previous activity lost reference")
        } else if (currentActivity != activity) {
            getErrorResult("Current activity changed (Previous - $activity, Current - $currentActivity)")
        } else if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            getErrorResult("Activity has to be at least STARTED (Current state - ${activity.lifecycle.currentState})")
        } else {
            ActivityResult.Success(activity)
        }
    }

    private fun getErrorResult(message: String): ActivityResult =
        ActivityResult.Error(AdvertHelper.getAdError(message))

    override fun isValid() =
        weakActivity.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true

    override fun clear(adType: AdType) {
        if (!checkAdType(adType)) return
        clear()
    }

    override fun clear() {
        // The completion is scheduled only if the activity is at least CREATED, and it then waits
        // until the activity is started.
        if (isValid()) weakActivity.get()?.lifecycleScope?.launchWhenStarted { completion() }
        AdvertHelper.showingAd = false
        LoadingDialogManager.shared.hideLoader()
        // Empties the slot even when it holds another instance.
        shared = null
    }

    internal companion object {

        var shared: CompletionHolderImpl? = null
    }
}
