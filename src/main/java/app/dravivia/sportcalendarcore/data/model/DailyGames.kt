/*
 * Pairs a date with its game count and makes them Parcelable, writing epoch milliseconds and then
 * the count. The parcel constructor must read them in that same order, or the values would be
 * misassigned.
 */
package app.dravivia.sportcalendarcore.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DailyGames(val date: Date, val count: Int) : Parcelable {
    constructor(parcel: Parcel) : this(
        Date(parcel.readLong()),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date.time)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object CREATOR : Parcelable.Creator<DailyGames> {
        override fun createFromParcel(parcel: Parcel): DailyGames {
            return DailyGames(parcel)
        }

        override fun newArray(size: Int): Array<DailyGames?> {
            return arrayOfNulls(size)
        }
    }
}
