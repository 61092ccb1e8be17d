package app.dravivia.sportcalendarcore.data.model

/**
 * logoResUrl holds the feed's "logo" string. name is a var so a screen can shorten it in place.
 */
data class Team(val id: Int, var name: String, val logoResUrl: String)
