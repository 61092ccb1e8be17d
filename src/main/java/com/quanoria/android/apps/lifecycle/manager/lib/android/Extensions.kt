/*
 * Helpers for looking up a mode's priority, reading manifest metadata and opening the library's
 * private preferences file.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

internal val LifecycleManager.AppStartMode.mPriority: Double get() = when (this) {
    is LifecycleManager.AppStartMode.CallAfterMoreImportantActions -> this.priority
    // CallAlways carries no priority of its own, so it gets the fixed value 1.0.
    LifecycleManager.AppStartMode.CallAlways -> 1.0
    is LifecycleManager.AppStartMode.CallIfNoMoreImportantActions -> this.priority
}

fun Context.getMetadata(name: String): String? {
    return try {
        this.packageManager.getApplicationInfo(
            this.packageName,
            PackageManager.GET_META_DATA
        ).metaData.getString(name)
    } catch (_: Throwable) {
        // Any failure, including a missing package or an absent metadata bundle, yields null.
        null
    }
}

val Context.sharedPreferences: SharedPreferences get() {
    return this.getSharedPreferences("lifecycle-lib-android", Context.MODE_PRIVATE)
}
