package app.dravivia.sportcalendarcore.data.model

/**
 * standings is null when the team has no table entry. schedule is a var so a screen can store it
 * sorted.
 */
data class TeamDetails(val team: Team, val standings: Standings?, var schedule: List<Game>)
