/*
 * Points for a game's home and away teams, as one pair.
 */
package app.dravivia.sportcalendarcore.data.model

data class Score(val home: Int, val away: Int)
