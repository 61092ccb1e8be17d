package app.dravivia.sportcalendarcore.data.model

import app.dravivia.sportcalendarcore.data.constant.SeriesType

/**
 * A playoff series between two teams, with the wins each has so far.
 */
data class Series(
    val type: SeriesType,
    val homeTeam: Team,
    val awayTeam: Team,
    val homeTeamWins: Int,
    val awayTeamWins: Int,
    val totalGames: Int
)
