/*
 * Wrapper holding a list of teams as a single value.
 */
package app.dravivia.sportcalendarcore.data.model

data class AllTeams(val teams: List<Team>)
