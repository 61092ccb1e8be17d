/*
 * Backs the core library's notifications cache with the notifications_server table. get maps the
 * first stored row to the domain model. update removes every stored row and then inserts the
 * converted value, so the table holds one row after a successful update. Both do nothing when
 * getInstance returned null.
 */
package app.dravivia.nflcalendar.model.database

import android.content.Context
import app.dravivia.nflcalendar.model.database.table.toDomainNotifications
import app.dravivia.nflcalendar.model.database.table.toRoomNotifications
import app.dravivia.sportcalendarcore.notifications.datasource.NotificationsCacheDataSource
import app.dravivia.sportcalendarcore.notifications.model.Notifications

class NotificationsRoomDataSource(context: Context) :
    NotificationsCacheDataSource {
    private val db = AppDatabase.getInstance(context)
    /**
     * Returns null when the table is empty. If several rows exist, only the first row the query
     * yields is used.
     */
    override suspend fun get(): Notifications? {
        return db?.serverNotificationDataDao()?.getNotifications()?.firstOrNull()
            ?.toDomainNotifications()
    }

    /**
     * Rows are deleted first because Room's default insert strategy aborts on a duplicate id.
     */
    override suspend fun update(notifications: Notifications) {
        db?.serverNotificationDataDao()?.getNotifications()?.forEach {
            db?.serverNotificationDataDao()?.delete(it)
        }
        db?.serverNotificationDataDao()?.insertNotifications(
            notifications.toRoomNotifications()
        )
    }
}
