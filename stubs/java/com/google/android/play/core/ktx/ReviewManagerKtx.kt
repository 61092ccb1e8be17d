// Stand-in for Play Core ktx's review extensions (review-ktx, not served here): suspending
// requestReview() and launchReview() over the served Play review 2.0.1 ReviewManager, whose
// requestReviewFlow() and launchReviewFlow() give gms Tasks, awaited here.
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().await()

suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).await()
}
