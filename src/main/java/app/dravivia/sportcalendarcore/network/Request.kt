/*
 * Defines the callback-based contract for loading a league's teams, one day's games, a calendar
 * summary, standings and one team's details. No method returns data. Each result goes to
 * responseListener, and errorListener handles failure. HttpRequest implements this contract over
 * HTTP.
 */
package app.dravivia.sportcalendarcore.network

import app.dravivia.sportcalendarcore.data.constant.League
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import java.util.Date

interface Request {
    /**
     * errorListener defaults to a no-op, so a caller that omits it gets no signal when a request fails.
     */
    fun allTeams(league: League, responseListener: (List<Team>) -> Unit, errorListener: () -> Unit = {})
    /**
     * timeOffset is sent as given with the request, and date picks the single day to load.
     */
    fun calendarDay(league: League, date: Date, timeOffset: Int, responseListener: (List<Game>) -> Unit, errorListener: () -> Unit = {})
    fun calendarSummary(league: League, timeOffset: Int, seasonId: Int?, responseListener: (List<DailyGames>) -> Unit, errorListener: () -> Unit = {})
    fun standings(league: League, seasonId: Int?, responseListener: (List<Standings>) -> Unit, errorListener: () -> Unit = {})
    fun teamDetails(teamId: Int, seasonId: Int?, responseListener: (TeamDetails) -> Unit, errorListener: () -> Unit = {})
}
