/*
 * Decides when to ask the user for an in-app Play review, using a counter kept in default shared
 * preferences so it persists between launches. checkAndShowRateUs advances that counter on each
 * call and, when the value read is 3, requests the review flow asynchronously and launches it if
 * the request succeeds.
 */
package app.dravivia.nflcalendar.utils

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task

class RateHandler {
    private fun canCheckForCounter(context: Context): Boolean {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cant_check_for_rate_counter", false);
    }

    // Returns the current counter and advances it, wrapping back to 0 after 3
    private fun checkAndIncreaseCounter(context: Context): Int {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        var counter : Int = sharedPrefs.getInt("rate_counter_internal", 0);

        // Stored values cycle 0, 1, 2, 3, 0, so the returned values repeat 0, 1, 2, 3 and only
        // every fourth call gets 3.
        sharedPrefs.edit().putInt("rate_counter_internal", if (counter < 3) (counter + 1) else 0).apply();

        return counter;
    }

    private fun setCantCheckForCounter(context: Context) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        sharedPrefs.edit().putBoolean("cant_check_for_rate_counter", true).apply();
    }


    fun checkAndShowRateUs(context: Activity) : Boolean {
        println("============ checkAndShowRateUs 1")
        // The counter is advanced before this comparison, so the call that reads 3 also resets the
        // stored value to 0.
        if (checkAndIncreaseCounter(context) >= 3) {
            println("============ checkAndShowRateUs 2")
            try {
                val manager = ReviewManagerFactory.create(context)
                val request = manager.requestReviewFlow()
                // The outcome arrives later on this listener, so true is returned once the request
                // is made, not once the review is shown.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We can get the ReviewInfo object
                        val reviewInfo = task.result
                        val flow: Task<*> = manager.launchReviewFlow(context, reviewInfo)
                        flow.addOnCompleteListener { _ ->
                            // Nothing to do once the review flow has finished
                        }
                    }
                };
            }
            catch (e: Exception) {}

            return true;
        }

        return false;
    }
}
