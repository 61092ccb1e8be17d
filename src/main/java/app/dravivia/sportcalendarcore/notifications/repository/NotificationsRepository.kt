/*
 * Serves notification settings by fetching them remotely and reconciling them with the cached
 * copy. get prefers a non-empty remote result and caches it when it differs. It falls back to the
 * cache when the remote call fails. When the remote result is empty but the cache differs, it
 * pushes the cached copy back to the remote source. update writes to the remote source first, then
 * to the cache.
 */
package app.dravivia.sportcalendarcore.notifications.repository

import app.dravivia.sportcalendarcore.notifications.datasource.NotificationsApiDataSource
import app.dravivia.sportcalendarcore.notifications.datasource.NotificationsCacheDataSource
import app.dravivia.sportcalendarcore.notifications.model.Either
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import app.dravivia.sportcalendarcore.notifications.model.isEqual

class NotificationsRepository(private val cacheSource: NotificationsCacheDataSource) {
    private val apiSource = NotificationsApiDataSource()

    private suspend fun getLocal(): Notifications? {
        return cacheSource.get()
    }

    suspend fun get(firebaseToken: String): Notifications? {
        val apiResult = apiSource.get(firebaseToken)
        when (apiResult) {
            is Either.Left -> {
                // Left means the remote call failed, so the cached value is returned, which may be
                // null.
                return getLocal()
            }
            is Either.Right -> {
                val localNotifications = getLocal()
                val response = apiResult.dataR
                // A response counts as usable only if calendars, teams or times has an entry; an
                // empty or null response falls through to the cache branch.
                if (response != null && (response.calendars.isNotEmpty() || response.teams.isNotEmpty() || response.times.isNotEmpty())) {
                    //override local storage
                    if (!(response isEqual localNotifications)) {
                        cacheSource.update(response)
                    }
                    return response
                } else {
                    if (localNotifications == null || (localNotifications isEqual response)) {
                        return localNotifications
                    }
                    //send notification to api to update it
                    apiSource.update(firebaseToken, localNotifications)
                    return localNotifications
                }
            }
        }
    }
    suspend fun update(firebaseToken: String, notifications: Notifications) {
        apiSource.update(firebaseToken, notifications)
        cacheSource.update(notifications)
    }
}
