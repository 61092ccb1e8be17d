/*
 * Declares the single entry point a caller uses to let the rating prompt appear after enough
 * clicks.
 */
package com.quanoria.android.apps.recommendation.lib.android.rate

import androidx.fragment.app.FragmentActivity

interface RateDialogManager {
    fun showIfNeeded(activity: FragmentActivity, numberOfClicks: Int)
}
