/*
 * Converts between Date values and fixed-pattern strings, building a new formatter on every call.
 * The parse methods read input as UTC, except parseShortDateStringInLocalTime. Every formatting
 * method uses the default time zone.
 */
package app.dravivia.sportcalendarcore.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateUtils{

    fun parseDateString(dateString: String): Date {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Throws ParseException when the start of the string does not match the pattern.
        return simpleDateFormat.parse(dateString)
    }

    fun parseShortDateString(dateString: String): Date {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.parse(dateString)
    }
    fun parseShortDateStringInLocalTime(dateString: String): Date {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.parse(dateString)
    }

    fun dateStringFromDate(date: Date):String{
        // Style and locale both come from the defaults, so the text varies with the device locale.
        val dateFormat =  DateFormat.getDateInstance()
        return dateFormat.format(date)
    }

    fun timeStringFromDate(date: Date):String{
        val timeFormat =  SimpleDateFormat("HH:mm")
        return timeFormat.format(date)
    }

    fun dayStringFromDate(date: Date): String {
        val dateFormat =  SimpleDateFormat("dd EEE") //e.g. 01 Wed
        return dateFormat.format(date)
    }

    fun shortDateString(date: Date):String{
        val dateFormat =  SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(date)
    }

    /**
     * Compares calendar days in the default time zone by formatting both dates to the same day
     * string, which ignores the time of day.
     */
    fun isToday(date: Date):Boolean = run {
        val dateFormat =  SimpleDateFormat("yyyy-MM-dd")
        val dateToCompare = dateFormat.format(date)
        val today = dateFormat.format(Date())
        dateToCompare == today
    }
}
