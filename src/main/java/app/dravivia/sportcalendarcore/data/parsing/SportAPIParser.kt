package app.dravivia.sportcalendarcore.data.parsing

import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails

/**
 * Turns one response of the schedule API into models, one method per endpoint.
 */
interface SportAPIParser {
    fun parseAllTeams(): List<Team>
    fun parseCalendarDay(): List<Game>
    fun parseCalendarSummary(): List<DailyGames>
    fun parseStandings(): List<Standings>
    fun parseTeamDetails(): TeamDetails
}
