package app.dravivia.nflcalendar.model.data

import app.dravivia.sportcalendarcore.data.model.Standings

/**
 * One row of the standings list. Team rows carry their standings; header rows may carry none.
 */
open class StandingsItem(val standings: Standings?)
