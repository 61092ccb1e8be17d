package app.dravivia.sportcalendarcore.network

import app.dravivia.sportcalendarcore.data.constant.League
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import java.util.Date

/**
 * Callback-based contract for fetching league data; HttpRequest is one implementation of it.
 */
interface Request {
    /**
     * onFail defaults to a no-op, so a caller that omits it gets no signal when a request fails.
     */
    fun allTeams(league: League, onPostExecuteLambda: (List<Team>) -> Unit, onFail: () -> Unit = {})
    fun calendarDay(league: League, date: Date, timeOffset: Int, onPostExecuteLambda: (List<Game>) -> Unit, onFail: () -> Unit = {})
    fun calendarSummary(league: League, timeOffset: Int, seasonId: Int?, onPostExecuteLambda: (List<DailyGames>) -> Unit, onFail: () -> Unit = {})
    fun standings(league: League, seasonId: Int?, onPostExecuteLambda: (List<Standings>) -> Unit, onFail: () -> Unit = {})
    fun teamDetails(teamId: Int, seasonId: Int?, onPostExecuteLambda: (TeamDetails) -> Unit, onFail: () -> Unit = {})
}
