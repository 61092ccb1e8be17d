/*
 * Contract exposing a nullable recommended-app list and a suspend loader returning Boolean.
 */
package com.quanoria.android.apps.recommendation.lib.android.more

internal interface MoreAppsDataManager {
    val appsInfo: List<AppInfo>?

    suspend fun loadAppsInfoIfNeeded(): Boolean
}
