package app.dravivia.sportcalendarcore.data.model

import app.dravivia.sportcalendarcore.data.constant.GameType
import app.dravivia.sportcalendarcore.data.constant.Status
import java.util.Date

/**
 * score and series are null when the feed has none. isNext is not part of the feed: a screen sets
 * it on the first upcoming game it shows.
 */
data class Game(
    val id: Int,
    val homeTeam: Team,
    val awayTeam: Team,
    val score: Score?,
    val date: Date,
    val type: GameType,
    val status: Status,
    val series: Series?,
    val tvChannels: List<String>
) {
    var isNext: Boolean = false
}
