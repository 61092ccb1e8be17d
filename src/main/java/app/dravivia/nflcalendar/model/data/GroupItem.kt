package app.dravivia.nflcalendar.model.data

import app.dravivia.sportcalendarcore.data.model.Standings

/**
 * standings is a var so it can be filled after the group is created.
 */
data class GroupItem(val id: Int, val name: String, var standings: MutableList<Standings> = arrayListOf())
