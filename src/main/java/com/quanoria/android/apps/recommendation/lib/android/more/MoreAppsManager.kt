/*
 * Public entry point for loading app recommendations in the background and showing them from a
 * FragmentActivity when allowed.
 */
package com.quanoria.android.apps.recommendation.lib.android.more

import androidx.fragment.app.FragmentActivity

/**
 * Class for managing app recommendations
 */
public interface MoreAppsManager {
    public fun loadDataIfNeeded(activity: FragmentActivity)

    public fun showIfNeeded(activity: FragmentActivity): Boolean

    public fun testShow(activity: FragmentActivity)
}
