/*
 * Feeds JSONParser hand-built JSON and checks the models it returns. team(), game() and
 * standings() each build one object, and optional keys go in through the more parameter, so a
 * key's presence and absence can be compared. Each parse method is called on a fresh JSONParser
 * made from one answer string. The test covers the status, game type and series round mappings,
 * and the JSONException on a missing key or an empty string. It also covers how game times and
 * summary dates become Date values under a fixed default time zone, and the defaults for standings
 * and team details when keys are absent.
 */
package app.dravivia.sportcalendarcore.data.parsing

import app.dravivia.nflcalendar.AppRunner
import app.dravivia.sportcalendarcore.data.constant.GameType
import app.dravivia.sportcalendarcore.data.constant.SeriesType
import app.dravivia.sportcalendarcore.data.constant.Status
import app.dravivia.sportcalendarcore.data.model.Score
import app.dravivia.sportcalendarcore.data.model.Series
import app.dravivia.sportcalendarcore.data.model.Team
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone

/** JSONParser: optional keys, status/type/series mapping, the dates, and the JSONException an empty answer gives. */
@RunWith(AppRunner::class)
class JSONParserTest {

    /**
     * Ids 1 and 2 serve as home and away in every game and series.
     */
    private fun team(id: Int) = """{"id":$id,"name":"Team $id","logo":"logo$id"}"""

    /**
     * more is pasted right after the status value inside the object, so it must begin with a
     * comma.
     */
    private fun game(status: String = "scheduled", type: String = "regular_season", more: String = "") =
        """{"id":5,"home_team":${team(1)},"away_team":${team(2)},"date":"2024-03-10 23:30:00","game_type":"$type","status":"$status"$more}"""

    /**
     * A bare key and value with no surrounding braces, spliced into a game object; its round value
     * is swapped for other round names further down.
     */
    private val series = """"series":{"home_team":${team(1)},"away_team":${team(2)},"home_team_wins":3,"away_team_wins":2,"total_games":7,"final":"semifinal"}"""

    /**
     * There is no games_behind, last_games or points-for key by default, and the counts 1 to 12
     * are all distinct, so a field read from the wrong key shows up as a wrong number.
     */
    private fun standings(more: String = "") = """{"team":${team(3)},"position":1,"total_wins":10,"total_loses":5,"total_draws":1,
        "group_wins":1,"group_loses":2,"group_draws":3,"subgroup_wins":4,"subgroup_loses":5,"subgroup_draws":6,"group_id":3,"subgroup_id":15,
        "home_wins":7,"home_loses":8,"home_draws":9,"road_wins":10,"road_loses":11,"road_draws":12,"streak":"W2","pts":21$more}"""

    @Test
    fun optionalKeysMappingsDatesAndBrokenAnswers() {
        // The first game carries every optional key; the second carries none and uses status final
        // and type exhibition.
        val full = game("in_progress_pause", "preseason", ""","score":{"home":21,"away":14},"tv_channels":[{"name":"CBS"},{"name":"FOX"}],$series""")
        val (a, b) = JSONParser("[$full,${game("final", "exhibition")}]").parseCalendarDay()
        assertEquals(Score(21, 14), a.score)
        assertEquals(listOf("CBS", "FOX"), a.tvChannels)
        assertEquals(Series(SeriesType.SEMI_FINAL, Team(1, "Team 1", "logo1"), Team(2, "Team 2", "logo2"), 3, 2, 7), a.series)
        // in_progress_pause counts as IN_PROGRESS.
        assertEquals(Status.IN_PROGRESS to GameType.PRESEASON, a.status to a.type)
        assertNull(b.score)
        assertEquals(emptyList<String>(), b.tvChannels)
        assertNull(b.series)
        // final maps to ENDED, and a type with no mapping of its own, such as exhibition, falls to
        // OTHER.
        assertEquals(Status.ENDED to GameType.OTHER, b.status to b.type)

        // postponed maps to NOT_DETERMINED, the same as to_be_determined; the map keeps insertion
        // order, so keys and expected values line up with the parsed list.
        val statuses = mapOf(
            "scheduled" to Status.SCHEDULED, "in_progress" to Status.IN_PROGRESS, "delayed" to Status.DELAYED,
            "not_taken_place" to Status.NOT_TAKEN_PLACE, "to_be_determined" to Status.NOT_DETERMINED, "ended" to Status.ENDED,
            "other" to Status.OTHER, "postponed" to Status.NOT_DETERMINED
        )
        assertEquals(statuses.values.toList(), JSONParser(statuses.keys.joinToString(",", "[", "]") { game(it) }).parseCalendarDay().map { it.status })
        val types = mapOf("regular_season" to GameType.REGULAR_SEASON, "playoffs" to GameType.PLAYOFFS)
        assertEquals(types.values.toList(), JSONParser(types.keys.joinToString(",", "[", "]") { game(type = it) }).parseCalendarDay().map { it.type })
        // The round key is spelled quaterfinal; a round with no mapping, such as last16, gives
        // NOT_DETERMINED.
        val rounds = mapOf("final" to SeriesType.FINAL, "quaterfinal" to SeriesType.QUATER_FINAL, "group" to SeriesType.GROUP, "last16" to SeriesType.NOT_DETERMINED)
        assertEquals(rounds.values.toList(), JSONParser(rounds.keys.joinToString(",", "[", "]") {
            game(more = "," + series.replace("semifinal", it))
        }).parseCalendarDay().map { it.series!!.type })

        // A missing key fails the whole answer, as does the "" that HttpHandler gives for a failed request: its onFail rests on this.
        assertThrows(JSONException::class.java) { JSONParser("[${game()},${game().replace(",\"status\":\"scheduled\"", "")}]").parseCalendarDay() }
        // Every parse method gets the same empty string; the array-based ones and
        // parseTeamDetails, which reads an object, must all throw rather than return an empty
        // result.
        val empty = JSONParser("")
        listOf(empty::parseAllTeams, empty::parseCalendarDay, empty::parseCalendarSummary, empty::parseStandings, empty::parseTeamDetails)
            .forEach { assertThrows(JSONException::class.java) { it() } }

        // Game times are UTC; summary days are local days.
        val zone = TimeZone.getDefault()
        // A default zone away from UTC is what makes the check mean something: reading 2024-03-10
        // 23:30:00 as local time would give different millis from the UTC instant.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            assertEquals(Instant.parse("2024-03-10T23:30:00Z").toEpochMilli(), JSONParser("[${game()}]").parseCalendarDay()[0].date.time)
            // Two entries for the same date stay two items, in order, with no merging by date.
            val summary = JSONParser("""[{"date":"2024-03-10","game_count":13},{"date":"2024-03-10","game_count":2}]""").parseCalendarSummary()
            // The expected value is midnight in the default zone, not midnight UTC.
            val midnight = LocalDate.of(2024, 3, 10).atStartOfDay(ZoneId.of("America/New_York")).toInstant().toEpochMilli()
            assertEquals(listOf(midnight to 13, midnight to 2), summary.map { it.date.time to it.count })
        } finally {
            // Restores the original default so later code in the same JVM does not run in the New
            // York zone.
            TimeZone.setDefault(zone)
        }

        // Standings and team details: their optional keys.
        val (given, absent) = JSONParser("""[${standings(""","games_behind":"1.5","last_games":"7-2-1"""")},${standings()}]""").parseStandings()
        assertEquals("1.5" to "7-2-1", given.gamesBehind to given.lastTenGames)
        assertEquals(null to null, absent.gamesBehind to absent.lastTenGames)
        // Each value comes from its own key: group_id 3, subgroup_id 15, home_wins 7, road_draws
        // 12 and pts 21, while points for, which has no key, is -1.
        assertEquals(listOf(3, 15, 7, 12, 21, -1), given.run { listOf(groupId, subgroupId, homeWins, roadDraws, pts, pointsFor) })

        val schedule = """"schedule":[${game(more = ""","tv_channels":[{"name":"CBS"}]""")}]"""
        val details = JSONParser("""{"team":${team(3)},$schedule,"standings":${standings()}}""").parseTeamDetails()
        assertEquals(Team(3, "Team 3", "logo3"), details.team)
        // Standings nested in team details read the win, loss and draw totals but give -1 for
        // groupId and an empty streak, although the JSON holds group_id 3 and streak W2.
        assertEquals(listOf(10, 5, 1, -1, ""), details.standings!!.run { listOf(totalWins, totalLoses, totalDraws, groupId, streak) })
        // A game inside a team's schedule comes back with no TV channels even though its JSON
        // lists one.
        assertEquals(emptyList<String>(), details.schedule.single().tvChannels)
        // A null standings value and an absent standings key both give null.
        assertNull(JSONParser("""{"team":${team(3)},$schedule,"standings":null}""").parseTeamDetails().standings)
        assertNull(JSONParser("""{"team":${team(3)},"schedule":[]}""").parseTeamDetails().standings)
    }
}
