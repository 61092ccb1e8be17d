package app.dravivia.nflcalendar.model.data

import android.content.Context
import app.dravivia.nflcalendar.R
import app.dravivia.sportcalendarcore.data.constant.League

class LeagueId {
    fun getLeague(context: Context): League {
        val league: League
        // Values 1 to 4 select a league, and any other value falls back to NFL.
        when (context.resources.getInteger(R.integer.league_id)) {
            1 -> {
                league = League.NFL
            }
            2 -> {
                league = League.NBA
            }
            3 -> {
                league = League.NHL
            }
            4 -> {
                league = League.MLB
            }
            else -> {
                league = League.NFL
            }
        }
        return league
    }
}
