/*
 * Public entry point: initialize creates the one implementation, and shared then returns it for
 * rate-dialog and more-apps calls.
 */
package com.quanoria.android.apps.recommendation.lib.android

import androidx.fragment.app.FragmentActivity

interface RecommendationViewer {
    companion object {
        /**
         * Throws IllegalArgumentException if read before initialize has run.
         */
        val shared: RecommendationViewer
            get() = requireNotNull(RecommendationViewerImpl.instance)
        fun initialize(moreAppsEnabled: Boolean = true) = RecommendationViewerImpl.initialize(moreAppsEnabled)
    }

    fun showRateDialogIfNeeded(activity: FragmentActivity, numberOfClicks: Int)
    fun testShowMoreAppsActivity(activity: FragmentActivity)
}
