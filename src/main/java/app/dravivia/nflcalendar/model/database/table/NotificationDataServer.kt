/*
 * Room entity for notifications_server. Every column is non-null text keyed by the string id,
 * matching the table the version 2 migration creates.
 */
package app.dravivia.nflcalendar.model.database.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications_server")
data class NotificationDataServer(
    @PrimaryKey
    @ColumnInfo(name = "id") var id: String,
    @ColumnInfo(name = "time") var time: String,
    @ColumnInfo(name = "teams") var teams: String,
    @ColumnInfo(name = "calendars") var calendars: String
)
