/*
 * Room entity for a favourite team. It is also Parcelable so it can be put in a Bundle or Intent.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package app.dravivia.nflcalendar.model.database.table

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourite_teams")
data class FavouriteTeam(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "team_id") var teamId: Int
) : Parcelable {
    /**
     * id goes through writeValue and readValue so that a null id, meaning the row is not yet
     * inserted, survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeInt(teamId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavouriteTeam> {
        override fun createFromParcel(parcel: Parcel): FavouriteTeam {
            return FavouriteTeam(parcel)
        }

        override fun newArray(size: Int): Array<FavouriteTeam?> {
            return arrayOfNulls(size)
        }
    }
}
