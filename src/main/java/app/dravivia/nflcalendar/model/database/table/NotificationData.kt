package app.dravivia.nflcalendar.model.database.table

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class NotificationData(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "type") var type: Int,
    @ColumnInfo(name = "home_team") var homeTeam: String?,
    @ColumnInfo(name = "away_team") var awayTeam: String?,
    @ColumnInfo(name = "team_id") var teamId: Int?,
    @ColumnInfo(name = "game_id") var gameId: Int?,
    @ColumnInfo(name = "date") var date: Long?,
    @ColumnInfo(name = "options") var options: String,
    @ColumnInfo(name = "notification_id") var notificationId: Int?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. type uses readInt because it is
     * non-null. readString returns String?, and toString turns it into the non-null value options
     * needs, so a null read becomes the text "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readInt(),
        parcel.readValue(String::class.java.classLoader) as String?,
        parcel.readValue(String::class.java.classLoader) as String?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString().toString(),
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * This order fixes the parcel layout. A new field must be added at the same position in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeInt(type)
        parcel.writeValue(homeTeam)
        parcel.writeValue(awayTeam)
        parcel.writeValue(teamId)
        parcel.writeValue(gameId)
        parcel.writeValue(date)
        parcel.writeString(options)
        parcel.writeValue(notificationId)
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
