/*
 * Picks the league from the league_id integer resource, so the same code serves any of the four
 * leagues depending on which resources are packaged.
 */
package app.dravivia.nflcalendar.model.data

import android.content.Context
import app.dravivia.nflcalendar.R
import app.dravivia.sportcalendarcore.data.constant.League

class LeagueId {
    fun getLeague(context: Context): League {
        // Values 1 to 4 map to NFL, NBA, NHL and MLB. Any other value falls back to NFL.
        return when (context.resources.getInteger(R.integer.league_id)) {
            1 -> {
                League.NFL
            }
            2 -> {
                League.NBA
            }
            3 -> {
                League.NHL
            }
            4 -> {
                League.MLB
            }
            else -> {
                League.NFL
            }
        }
    }
}
