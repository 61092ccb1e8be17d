/*
 * Room DAO for the notifications and favourite_teams tables. Update and delete match rows by
 * primary key, and the queries load whole tables. None of these calls suspend, so each one blocks
 * its caller.
 */
package app.dravivia.nflcalendar.model.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.nflcalendar.model.database.table.NotificationData

@Dao
interface NotificationDataDao {

    /**
     * Returns the new row id. When id is null, Room generates it.
     */
    @Insert
    fun insertNotification(notificationData: NotificationData): Long

    @Insert
    fun insertFavouriteTeam(team: FavouriteTeam): Long

    @Update
    fun updateNotification(notificationData: NotificationData)

    @Delete
    fun deleteNotification(notificationData: NotificationData)

    @Delete
    fun deleteFavouriteTeam(team: FavouriteTeam)

    @Query("SELECT * FROM favourite_teams")
    fun getFavouriteTeams(): List<FavouriteTeam>

    @Query("SELECT * FROM notifications")
    fun getAllNotifications(): List<NotificationData>
}
