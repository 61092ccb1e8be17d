/*
 * Counts clicks and, once a threshold is reached, starts a review prompt through the Play review
 * API. The count is kept in the given SharedPreferences, so it carries over between process
 * restarts. Each `showIfNeeded` call raises the count and, at the threshold, resets it and starts
 * a coroutine on the activity's lifecycle scope. That coroutine picks a real or fake review
 * manager, requests review info, then launches the flow.
 */
package com.quanoria.android.apps.recommendation.lib.android.rate

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

class RateDialogManagerImpl(private val sharedPreferences: SharedPreferences) : RateDialogManager {
    companion object {
        const val counterKey = "rateCounter"
    }

    /**
     * Each read and write goes straight to preferences under `counterKey`, so `counter++` reads,
     * then stores the value before the comparison reads it again.
     */
    private var counter: Int
        get() =
            sharedPreferences.getInt(counterKey, 0)
        set(value) {
            sharedPreferences.edit { putInt(counterKey, value) }
        }

    private fun getManager(activity: FragmentActivity): ReviewManager =
        if (!LifecycleManager.shared.debugMode)
            ReviewManagerFactory.create(activity)
        else
            FakeReviewManager(activity)

    // Failures of the review flow are swallowed.
    private suspend fun showDialog(activity: FragmentActivity) {
        kotlin.runCatching {
            val manager = getManager(activity)
            // `requestReview` must finish before `launchReview`, because the launch needs the
            // returned info object.
            val info = manager.requestReview()
            manager.launchReview(activity, info)
        }
    }

    override fun showIfNeeded(activity: FragmentActivity, numberOfClicks: Int) {
        // With numberOfClicks 3, calls store 1, 2, then 3; the third call resets to 0 and shows
        // the prompt. A value of 1 or less shows it on every call.
        counter++
        if (counter >= numberOfClicks) {
            // The reset happens before the prompt runs, so a failed or skipped flow still starts a
            // new count.
            counter = 0
            // `launchWhenStarted` suspends the block until the activity is at least started.
            activity.lifecycleScope.launchWhenStarted {
                showDialog(activity)
            }
        }
    }
}
