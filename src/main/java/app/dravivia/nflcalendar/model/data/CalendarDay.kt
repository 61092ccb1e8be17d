/*
 * One cell of the month grid, holding a weekday label, a date and that day's games, or null when
 * there are none.
 */
package app.dravivia.nflcalendar.model.data

import app.dravivia.sportcalendarcore.data.model.DailyGames
import java.util.Date

data class CalendarDay(
    val dayName: String,
    val date: Date,
    val dailyGames: DailyGames?
)
