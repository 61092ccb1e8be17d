/*
 * Computes the default time zone's offset from UTC in whole hours, either at the current instant
 * or at a given date, so that date's daylight saving state is used.
 */
package app.dravivia.nflcalendar.model.utils

import android.util.Log
import java.util.Date
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TimeUtils {
    fun timeOffsetFromUTC(): Int {
        val timeZoneOffsetMillis = DateTimeZone.getDefault().getOffset(DateTime.now().millis)
        // toHours truncates toward zero, so a +5:30 offset of 19,800,000 ms gives 5.
        val timeZoneOffsetHour = TimeUnit.MILLISECONDS.toHours(timeZoneOffsetMillis.toLong()).toInt()

        Log.d("SportCalendarTest", "TIME OFFSET: $timeZoneOffsetHour")
        return timeZoneOffsetHour
    }

    fun timeOffsetFromUTC(fromDate : Date): Int {
        val timeZoneOffsetMillis = DateTimeZone.getDefault().getOffset(DateTime(fromDate.time))
        return TimeUnit.MILLISECONDS.toHours(timeZoneOffsetMillis.toLong()).toInt()
    }
}
