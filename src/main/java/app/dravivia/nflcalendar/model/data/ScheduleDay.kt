/*
 * Wraps one day's games. The list may be null, which is kept apart from an empty list.
 */
package app.dravivia.nflcalendar.model.data

import app.dravivia.sportcalendarcore.data.model.Game

data class ScheduleDay(
    var gamesList: List<Game>?
)
