/*
 * Pairs a date with its games and makes them Parcelable, writing the date as epoch milliseconds
 * followed by the game list; the parcel constructor reads them back in that same order.
 */
package app.dravivia.sportcalendarcore.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class CalendarDay(val date: Date, val games: List<Game>): Parcelable {
    constructor(parcel: Parcel) : this(
        Date(parcel.readLong()),
        mutableListOf<Game>().apply { parcel.readList(this, Game::class.java.classLoader) }
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date.time)
        parcel.writeList(games)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarDay> {
        override fun createFromParcel(parcel: Parcel): CalendarDay {
            return CalendarDay(parcel)
        }

        override fun newArray(size: Int): Array<CalendarDay?> {
            return arrayOfNulls(size)
        }
    }
}
