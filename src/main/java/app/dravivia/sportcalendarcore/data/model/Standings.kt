package app.dravivia.sportcalendarcore.data.model

/**
 * One team's row of the league table. The constructor order is the one JSONParser passes.
 * pointsFor and pointsAgainst have no key in the feed and are always -1. The team details feed
 * fills group ids, home/road records and the streak with -1 and "".
 */
data class Standings(
    val team: Team,
    val position: Int,
    val totalWins: Int,
    val totalLoses: Int,
    val totalDraws: Int,
    val groupWins: Int,
    val groupLoses: Int,
    val groupDraws: Int,
    val subgroupWins: Int,
    val subgroupLoses: Int,
    val subgroupDraws: Int,
    val groupId: Int,
    val subgroupId: Int,
    val homeWins: Int,
    val homeLoses: Int,
    val homeDraws: Int,
    val roadWins: Int,
    val roadLoses: Int,
    val roadDraws: Int,
    val pointsFor: Int,
    val pointsAgainst: Int,
    val streak: String,
    val lastTenGames: String?,
    val gamesBehind: String?,
    val pts: Int
)
