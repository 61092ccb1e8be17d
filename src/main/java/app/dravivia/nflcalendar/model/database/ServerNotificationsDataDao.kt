/*
 * Room DAO for notifications_server. Delete matches rows by their string id, and the query returns
 * every row.
 */
package app.dravivia.nflcalendar.model.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.dravivia.nflcalendar.model.database.table.NotificationDataServer

@Dao
interface ServerNotificationsDataDao {
    /**
     * With Room's default abort strategy, inserting an id that already exists fails.
     */
    @Insert
    fun insertNotifications(notificationData: NotificationDataServer): Long

    @Delete
    fun delete(notificationData: NotificationDataServer)

    @Query("SELECT * FROM notifications_server")
    fun getNotifications(): List<NotificationDataServer>
}
