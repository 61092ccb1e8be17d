/*
 * Builds the single recommendation viewer and connects it to the lifecycle manager's app-start
 * callbacks. Construction reads LifecycleManager.shared, so that manager must be ready before
 * initialize is called. Both feature managers are given the same private preferences file. On
 * every app start, more-apps data is loaded if needed. When more apps are enabled, a second,
 * lower-priority listener may show the more-apps screen. Rate-dialog and test calls are passed
 * straight to their managers.
 */
package com.quanoria.android.apps.recommendation.lib.android

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity

import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartMode
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartResult
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.OnAppStartListener
import com.quanoria.android.apps.recommendation.lib.android.more.MoreAppsManager
import com.quanoria.android.apps.recommendation.lib.android.more.MoreAppsManagerImpl
import com.quanoria.android.apps.recommendation.lib.android.rate.RateDialogManager
import com.quanoria.android.apps.recommendation.lib.android.rate.RateDialogManagerImpl
import com.quanoria.android.apps.recommendation.lib.android.view.MainActivity

internal class RecommendationViewerImpl(private val moreAppsEnabled: Boolean) : RecommendationViewer {
    companion object {
        var instance: RecommendationViewerImpl? = null

        fun initialize(moreAppsEnabled: Boolean) {
            // A second call fails with IllegalArgumentException, so setup must happen exactly
            // once.
            require(instance == null) { "recommendation lib already initialized" }
            instance = RecommendationViewerImpl(moreAppsEnabled)
        }
    }

    /**
     * Property initializers run in declaration order before the init block, so both managers exist
     * before any listener is registered.
     */
    private val moreAppsManager: MoreAppsManager =
        MoreAppsManagerImpl(getSharedPreferences(LifecycleManager.shared.appContext))
    private val rateDialogManager: RateDialogManager =
        RateDialogManagerImpl(getSharedPreferences(LifecycleManager.shared.appContext))

    private val appOpenListener = object : OnAppStartListener {
        override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): AppStartResult {
            return when {
                // Reports DisplayingData only when more apps are enabled and the manager actually
                // showed its screen; otherwise NoAction.
                moreAppsEnabled && moreAppsManager.showIfNeeded(activity) -> AppStartResult.DisplayingData
                else -> AppStartResult.NoAction
            }
        }
    }
    private val everyAppOpenListener = object : OnAppStartListener {
        override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): AppStartResult {
            // Loading alone is not treated as displaying anything, so NoAction is returned even
            // when data was fetched.
            moreAppsManager.loadDataIfNeeded(activity)
            return AppStartResult.NoAction
        }
    }

    init {
        val shared = LifecycleManager.shared
        shared.disableOnAppStartInActivity(MainActivity::class)
        shared.registerOnAppStartListener(everyAppOpenListener, AppStartMode.CallAlways)
        if (moreAppsEnabled) {
            shared.registerOnAppStartListener(appOpenListener, AppStartMode.CallIfNoMoreImportantActions(0.2))
        }
    }

    /**
     * Both managers open this same private file, so their stored keys live side by side.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("recommendation-lib-android", Context.MODE_PRIVATE)

    override fun showRateDialogIfNeeded(activity: FragmentActivity, numberOfClicks: Int) {
        rateDialogManager.showIfNeeded(activity, numberOfClicks)
    }

    override fun testShowMoreAppsActivity(activity: FragmentActivity) {
        moreAppsManager.testShow(activity)
    }
}
