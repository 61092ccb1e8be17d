/*
 * Wraps the callback-based AdvertViewer calls as suspend functions: each one suspends the calling
 * coroutine until the wrapped method's completion fires, then returns the value that completion
 * passed, or Unit.
 */
@file:JvmName("AdvertViewerExtensions")

package com.quanoria.android.apps.ads.lib.android.main

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun AdvertViewer.hideAdsForDurationIfNeeded(withSuccessDialog: Boolean = true): Boolean {
    // suspendCoroutine allows only one resume, so the wrapped method's completion must be invoked
    // exactly once for each call.
    return suspendCoroutine { hideAdsForDurationIfNeeded(withSuccessDialog) { result -> it.resume(result) } }
}

suspend fun AdvertViewer.showInterstitialAdIfNeeded(key: String? = null, numberOfCalls: Int? = null) {
    return suspendCoroutine { showInterstitialAdIfNeeded(key, numberOfCalls) { it.resume(Unit) } }
}

suspend fun AdvertViewer.unlockFeatureIfNeeded(
    key: String? = null,
    withAskDialog: Boolean = true,
    withSuccessDialog: Boolean = true
): Boolean {
    return suspendCoroutine {
        unlockFeatureIfNeeded(key, withAskDialog, withSuccessDialog) { result -> it.resume(result) }
    }
}
