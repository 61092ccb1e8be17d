/*
 * Links a shared counter keyed "moreApps" to a data manager that caches recommended apps for this
 * app id. loadDataIfNeeded refreshes the cache in the activity's lifecycle scope. showIfNeeded
 * requires cached data and then consults the counter, while testShow skips the counter. Every show
 * waits until the activity is resumed before starting MainActivity.
 */
package com.quanoria.android.apps.recommendation.lib.android.more

import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.recommendation.lib.android.view.MainActivity
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.launch

/** @suppress */
internal class MoreAppsManagerImpl(sharedPreferences: SharedPreferences) : MoreAppsManager {
    private val counter: LifecycleManager.Counter =
        LifecycleManager.shared.getCounter("moreApps", 7.days, 15)

    private val moreAppsDataManager: MoreAppsDataManager =
        MoreAppsDataManagerImpl(sharedPreferences, LifecycleManager.shared.appId)

    private fun showActivity(activity: FragmentActivity, appsInfo: List<AppInfo>) {
        // The block suspends until the activity is resumed and is cancelled if the lifecycle is
        // destroyed first.
        activity.lifecycleScope.launchWhenResumed {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtras(MainActivity.getArguments(appsInfo))
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivity(intent)
        }
    }

    override fun loadDataIfNeeded(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            moreAppsDataManager.loadAppsInfoIfNeeded()
        }
    }

    override fun showIfNeeded(activity: FragmentActivity): Boolean {
        val appsInfo = moreAppsDataManager.appsInfo ?: return false
        // The counter is updated only when data exists, so calls made without cached apps do not
        // count.
        val shouldShow = counter.update()
        if (shouldShow) {
            showActivity(activity, appsInfo)
        }
        return shouldShow
    }

    override fun testShow(activity: FragmentActivity) {
        // Throws IllegalArgumentException if nothing has been loaded yet.
        showActivity(activity, requireNotNull(moreAppsDataManager.appsInfo))
    }
}
