/*
 * Declares local storage for Notifications; get is nullable so an implementation can report that
 * nothing is stored.
 */
package app.dravivia.sportcalendarcore.notifications.datasource

import app.dravivia.sportcalendarcore.notifications.model.Notifications

interface NotificationsCacheDataSource {

    suspend fun get(): Notifications?

    suspend fun update(notifications: Notifications)

}
