/*
 * Holds the per-day game counts that make up a calendar overview.
 */
package app.dravivia.sportcalendarcore.data.model

data class CalendarSummary(val calendar: List<DailyGames>)
