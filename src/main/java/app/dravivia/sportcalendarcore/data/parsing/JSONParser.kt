/*
 * Turns a JSON response, given once to the constructor, into the app's sport models: team lists,
 * one day's games, per-day game counts, standings tables and one team's details. Each parse method
 * parses the stored string again with org.json, so the methods share no state and can be called in
 * any order or more than once. Only the method that matches the payload's shape succeeds:
 * parseTeamDetails expects a top-level object and the others a top-level array. Game entries pass
 * through the same steps in parseCalendarDay and parseTeamDetails: nested teams become Team, an
 * optional score and series become Score and Series, and string codes map to enum constants. A
 * missing required field reaches the caller as a JSONException.
 */
package app.dravivia.sportcalendarcore.data.parsing

import android.util.Log

import app.dravivia.sportcalendarcore.data.constant.GameType
import app.dravivia.sportcalendarcore.data.constant.SeriesType
import app.dravivia.sportcalendarcore.data.constant.Status
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Score
import app.dravivia.sportcalendarcore.data.model.Series
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import app.dravivia.sportcalendarcore.utils.DateUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only the raw response text. Each parse call re-reads it and keeps nothing from earlier
 * calls, so a new instance is needed for each payload.
 */
class JSONParser(private val jsonString: String) : SportAPIParser{

    /**
     * Returns one Team per array element, in array order. An empty array gives an empty list, and
     * duplicate ids are kept as they appear.
     */
    override fun parseAllTeams(): List<Team> {
        val jsonArray = JSONArray(jsonString)
        val teamsList = mutableListOf<Team>()

        for (i in 0 until jsonArray.length()){
            val jsonObject = jsonArray.getJSONObject(i)
            // getInt throws JSONException when "id" is missing or cannot be read as a number,
            // which aborts the whole list rather than skipping the entry.
            val id = jsonObject.getInt("id")
            val name = jsonObject.getString("name")
            val logo = jsonObject.getString(FIELD_LOGO)
            val team = Team(id, name, logo)
            teamsList.add(team)
        }

        return teamsList
    }

    /**
     * Builds one Game per array element, in array order. Inside each element, home_team,
     * away_team, date, game_type and status are required, while score, tv_channels and series are
     * optional.
     */
    override fun parseCalendarDay(): List<Game> {
        val jsonArray = JSONArray(jsonString)
        val gamesList = mutableListOf<Game>()

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val id = jsonObject.getInt("id")
            val homeTeamObject = jsonObject.getJSONObject("home_team")
            val awayTeamObject = jsonObject.getJSONObject("away_team")
            // has() only checks that the key exists. An optional field may therefore be left out,
            // but if it is present its value must be of the right type: an explicit JSON null
            // passes has() and then fails in getJSONObject or getJSONArray.
            val scoreObject = if (jsonObject.has("score")) jsonObject.getJSONObject("score") else null
            val channelsArray = if (jsonObject.has("tv_channels")) jsonObject.getJSONArray("tv_channels") else null
            val seriesObject = if (jsonObject.has("series")) jsonObject.getJSONObject("series") else null

            val homeTeamName = homeTeamObject.getString("name")
            val awayTeamName = awayTeamObject.getString("name")

            val homeTeamId = homeTeamObject.getInt("id")
            val homeTeamLogo = homeTeamObject.getString("logo")
            val homeTeam = Team(homeTeamId, homeTeamName, homeTeamLogo)

            val awayTeamId = awayTeamObject.getInt("id")
            val awayTeamLogo = awayTeamObject.getString("logo")
            val awayTeam = Team(awayTeamId, awayTeamName, awayTeamLogo)

            // Without a score object the game keeps a null score. For example, {"home": 3, "away":
            // 1} becomes Score(3, 1), with both values required as ints.
            var score = when{
                (scoreObject != null) -> {
                    val home = scoreObject.getInt("home")
                    val away = scoreObject.getInt("away")
                    Score(home, away)
                }
                else -> null
            }

            // The list is empty, never null, when tv_channels is missing. Every array element must
            // be an object that has a "name" string.
            val channels = mutableListOf<String>()
            if (channelsArray != null) {
                // This loop's i shadows the outer game index. Kotlin scopes it to the inner loop,
                // so the outer iteration is not affected.
                for (i in 0 until channelsArray.length()) {
                    val channelName = channelsArray.getJSONObject(i).getString("name")
                    channels.add(channelName)
                }
            }

            val dateUtils = DateUtils()
            val dateString = jsonObject.getString("date")

            // Games use parseDateString, while parseCalendarSummary uses the short local-time
            // parser. The two inputs are different date fields and are not interchangeable.
            val date = dateUtils.parseDateString(dateString)

            val gameTypeString = jsonObject.getString("game_type")
            // Matching is exact and case-sensitive. ALLSTAR is reached only by the string
            // "allstart", and any unlisted value, such as "exhibition", falls back to OTHER.
            val gameType = when (gameTypeString){
                "regular_season" -> GameType.REGULAR_SEASON
                "preseason" -> GameType.PRESEASON
                "allstart" -> GameType.ALLSTAR
                "playoffs" -> GameType.PLAYOFFS
                else -> GameType.OTHER
            }

            val statusString = jsonObject.getString("status")
            // Several codes collapse into one constant: "in_progress_pause" becomes IN_PROGRESS
            // and "final" becomes ENDED. Unknown strings fall back to NOT_DETERMINED, the same
            // result as "to_be_determined", unlike the OTHER fallback used for game types.
            val status = when (statusString){
                "scheduled" -> Status.SCHEDULED
                "in_progress" -> Status.IN_PROGRESS
                "in_progress_pause" -> Status.IN_PROGRESS
                "delayed" -> Status.DELAYED
                "not_taken_place" -> Status.NOT_TAKEN_PLACE
                "to_be_determined" -> Status.NOT_DETERMINED
                "ended" -> Status.ENDED
                "final" -> Status.ENDED
                "other" -> Status.OTHER
                else -> Status.NOT_DETERMINED
            }

            // A series carries its own home and away teams, read the same way as the game's teams.
            // Its win counts and total games are required ints whenever the series object is
            // present.
            val series = when{
                (seriesObject != null) -> {
                    val seriesHomeTeamObject = seriesObject.getJSONObject("home_team")
                    val seriesAwayTeamObject = seriesObject.getJSONObject("away_team")

                    val seriesHomeTeamName = seriesHomeTeamObject.getString("name")
                    val seriesAwayTeamName = seriesAwayTeamObject.getString("name")

                    val seriesHomeTeamId = seriesHomeTeamObject.getInt("id")
                    val seriesHomeTeamLogo = seriesHomeTeamObject.getString("logo")
                    val seriesHomeTeam = Team(seriesHomeTeamId, seriesHomeTeamName, seriesHomeTeamLogo)

                    val seriesAwayTeamId = seriesAwayTeamObject.getInt("id")
                    val seriesAwayTeamLogo = seriesAwayTeamObject.getString("logo")
                    val seriesAwayTeam = Team(seriesAwayTeamId, seriesAwayTeamName, seriesAwayTeamLogo)

                    val seriesHomeTeamWins = seriesObject.getInt("home_team_wins")
                    val seriesAwayTeamWins = seriesObject.getInt("away_team_wins")
                    val seriesTotalGames = seriesObject.getInt("total_games")
                    // The series type text is read from the key "final". Only the four listed
                    // values are recognised, and any other value, including other spellings, gives
                    // NOT_DETERMINED.
                    val seriesTypeString = seriesObject.getString("final")
                    val seriesType = when{
                        (seriesTypeString == "final") -> SeriesType.FINAL
                        (seriesTypeString == "semifinal") -> SeriesType.SEMI_FINAL
                        (seriesTypeString == "quaterfinal") -> SeriesType.QUATER_FINAL
                        (seriesTypeString == "group") -> SeriesType.GROUP
                        else -> SeriesType.NOT_DETERMINED
                    }

                    Series(seriesType, seriesHomeTeam, seriesAwayTeam, seriesHomeTeamWins, seriesAwayTeamWins, seriesTotalGames)
                }
                else -> null
            }

            // Named arguments keep this call independent of Game's parameter order. Score and
            // series may be null here, but channels is always a list.
            val game = Game(
                id = id,
                homeTeam = homeTeam,
                awayTeam = awayTeam,
                score = score,
                date = date,
                type = gameType,
                status = status,
                series = series,
                tvChannels = channels
            )

            gamesList.add(game)
        }

        return gamesList
    }

    /**
     * Expects an array of objects with "date" and "game_count" and returns one DailyGames per
     * element, in array order. An empty array gives an empty list.
     */
    override fun parseCalendarSummary(): List<DailyGames> {
        val jsonArray = JSONArray(jsonString)
        val gamesList = mutableListOf<DailyGames>()

        // Logs the whole parsed array at debug level on every call, so large payloads produce long
        // log lines.
        Log.d("LAB_SPORT_SCHEDULE_CORE", "Parse calendar summary array: $jsonArray")

        for (i in 0 until jsonArray.length()){
            val jsonObject = jsonArray.getJSONObject(i)
            val dateString = jsonObject.getString("date")
            val dateUtils = DateUtils()

            // Uses the short local-time parser rather than parseDateString, so these dates follow
            // a different parsing path from game dates.
            val date = dateUtils.parseShortDateStringInLocalTime(dateString)
            val gameCount = jsonObject.getInt("game_count")
            Log.d("LAB_SPORT_SCHEDULE_CORE", "Parse calendar summary: $dateString, game count: $gameCount")
            gamesList.add(DailyGames(date, gameCount))
        }

        return gamesList
    }

    /**
     * Returns one Standings per array element, in array order. Every count field is a required
     * int, and only games_behind and last_games may be missing.
     */
    override fun parseStandings(): List<Standings> {
        Log.d("NFL_STANDINGS", "Parse standings")
        val jsonArray = JSONArray(jsonString)
        val standingsList = mutableListOf<Standings>()

        for (i in 0 until jsonArray.length()){
            val jsonObject = jsonArray.getJSONObject(i)

            val teamObject = jsonObject.getJSONObject("team")
            val teamName = teamObject.getString("name")
            val teamId = teamObject.getInt("id")
            val teamLogo = teamObject.getString("logo")

            val team = Team(teamId, teamName, teamLogo)

            // Each getInt throws JSONException if its key is missing, so one incomplete row fails
            // the whole table.
            val position = jsonObject.getInt("position")
            val totalWins = jsonObject.getInt("total_wins")
            val totalLoses = jsonObject.getInt("total_loses")
            val totalDraws = jsonObject.getInt("total_draws")
            val groupWins = jsonObject.getInt("group_wins")
            val groupLoses = jsonObject.getInt("group_loses")
            val groupDraws = jsonObject.getInt("group_draws")
            val subgroupWins = jsonObject.getInt("subgroup_wins")
            val subgroupLoses = jsonObject.getInt("subgroup_loses")
            val subgroupDraws = jsonObject.getInt("subgroup_draws")
            val groupId = jsonObject.getInt("group_id")
            val subgroupId = jsonObject.getInt("subgroup_id")
            val homeWins = jsonObject.getInt("home_wins")
            val homeLoses = jsonObject.getInt("home_loses")
            val homeDraws = jsonObject.getInt("home_draws")
            val roadWins = jsonObject.getInt("road_wins")
            val roadLoses = jsonObject.getInt("road_loses")
            val roadDraws = jsonObject.getInt("road_draws")
            // The streak is required and read as a string. getString also turns a non-string value
            // into text, for example 3 becomes "3".
            val streak = jsonObject.getString("streak")
            val pointsTotal = jsonObject.getInt("pts")
            // Read as text even when the JSON holds a number, for example 1.5 becomes "1.5". It
            // stays null when the key is missing.
            val gamesBehind = if (jsonObject.has("games_behind")) jsonObject.getString("games_behind") else null
            val lastGames = if (jsonObject.has("last_games")) jsonObject.getString("last_games") else null

            // The arguments are positional, so their order must match the Standings constructor
            // exactly. The two -1 values in the middle are fixed and not read from the JSON.
            val standings = Standings(
                team, position, totalWins, totalLoses, totalDraws,
                groupWins, groupLoses, groupDraws,
                subgroupWins, subgroupLoses, subgroupDraws,
                groupId, subgroupId,
                homeWins, homeLoses, homeDraws,
                roadWins, roadLoses, roadDraws,
                -1, -1,
                streak, lastGames, gamesBehind, pointsTotal
            )

            standingsList.add(standings)
        }

        return standingsList
    }

    /**
     * Expects a top-level object with a required "team" object, a required "schedule" array and an
     * optional "standings" object. The result combines all three into one TeamDetails.
     */
    override fun parseTeamDetails(): TeamDetails {

        val jsonObject = JSONObject(jsonString)

        val teamObject = jsonObject.getJSONObject("team")
        val teamName = teamObject.getString("name")
        // The schedule must be present as an array. An empty array gives an empty games list.
        val scheduleArray = jsonObject.getJSONArray("schedule")
        // isNull is true for both a missing key and an explicit JSON null, so standings may be
        // left out or set to null, unlike the has()-based checks used elsewhere.
        val standingsObject = if (!jsonObject.isNull("standings")) jsonObject.getJSONObject("standings") else null

        val teamId = teamObject.getInt("id")
        val teamLogo = teamObject.getString("logo")

        val team = Team(teamId, teamName, teamLogo)

        // Null when the response has no standings. The team built above is reused, so the
        // standings row and the details share the same Team.
        val standings = when{
            (standingsObject != null) -> {
                val position = standingsObject.getInt("position")
                val totalWins = standingsObject.getInt("total_wins")
                val totalLoses = standingsObject.getInt("total_loses")
                val totalDraws = standingsObject.getInt("total_draws")
                val groupWins = standingsObject.getInt("group_wins")
                val groupLoses = standingsObject.getInt("group_loses")
                val groupDraws = standingsObject.getInt("group_draws")
                val subgroupWins = standingsObject.getInt("subgroup_wins")
                val subgroupLoses = standingsObject.getInt("subgroup_loses")
                val subgroupDraws = standingsObject.getInt("subgroup_draws")
                // The same "pts" key as in parseStandings, passed as the last constructor
                // argument.
                val pointsTotal = standingsObject.getInt("pts")
                val gamesBehind = if (standingsObject.has("games_behind")) standingsObject.getString("games_behind") else null
                val lastGames = if (standingsObject.has("last_games")) standingsObject.getString("last_games") else null

                // Group ids, home/road records and the streak are not part of the team details standings
                Standings(
                    team, position, totalWins, totalLoses, totalDraws,
                    groupWins, groupLoses, groupDraws,
                    subgroupWins, subgroupLoses, subgroupDraws,
                    -1, -1,
                    -1, -1, -1,
                    -1, -1, -1,
                    -1, -1,
                    "", lastGames, gamesBehind, pointsTotal
                )
            }
            else -> null
        }

        val games = mutableListOf<Game>()

        // run makes the schedule array the receiver. The jsonObject declared inside shadows the
        // top-level object for the rest of the loop, so the team and standings fields cannot be
        // reached here by that name.
        scheduleArray.run {
            for (i in 0 until this.length()) {
                val jsonObject = this.getJSONObject(i)
                val id = jsonObject.getInt("id")
                val homeTeamObject = jsonObject.getJSONObject("home_team")
                val awayTeamObject = jsonObject.getJSONObject("away_team")
                // Unlike parseCalendarDay, schedule entries never read tv_channels. Only score and
                // series are optional here.
                val scoreObject = if (jsonObject.has("score")) jsonObject.getJSONObject("score") else null
                val seriesObject = if (jsonObject.has("series")) jsonObject.getJSONObject("series") else null

                val homeTeamName = homeTeamObject.getString("name")
                val awayTeamName = awayTeamObject.getString("name")

                val homeTeamId = homeTeamObject.getInt("id")
                val homeTeamLogo = homeTeamObject.getString("logo")
                val homeTeam = Team(homeTeamId, homeTeamName, homeTeamLogo)

                val awayTeamId = awayTeamObject.getInt("id")
                val awayTeamLogo = awayTeamObject.getString("logo")
                val awayTeam = Team(awayTeamId, awayTeamName, awayTeamLogo)

                var score = when{
                    (scoreObject != null) -> {
                        val home = scoreObject.getInt("home")
                        val away = scoreObject.getInt("away")
                        Score(home, away)
                    }
                    else -> null
                }

                val dateUtils = DateUtils()
                val dateString = jsonObject.getString("date")

                // Same date path as parseCalendarDay, so a schedule date must satisfy
                // parseDateString.
                val date = dateUtils.parseDateString(dateString)

                val gameTypeString = jsonObject.getString("game_type")
                // Same exact-match table as in parseCalendarDay. Any change to the game type codes
                // has to be made in both places.
                val gameType = when (gameTypeString){
                    "regular_season" -> GameType.REGULAR_SEASON
                    "preseason" -> GameType.PRESEASON
                    "allstart" -> GameType.ALLSTAR
                    "playoffs" -> GameType.PLAYOFFS
                    else -> GameType.OTHER
                }

                val statusString = jsonObject.getString("status")
                // Mirrors the status table in parseCalendarDay. An unknown code here also becomes
                // NOT_DETERMINED.
                val status = when (statusString){
                    "scheduled" -> Status.SCHEDULED
                    "in_progress" -> Status.IN_PROGRESS
                    "in_progress_pause" -> Status.IN_PROGRESS
                    "delayed" -> Status.DELAYED
                    "not_taken_place" -> Status.NOT_TAKEN_PLACE
                    "to_be_determined" -> Status.NOT_DETERMINED
                    "ended" -> Status.ENDED
                    "final" -> Status.ENDED
                    "other" -> Status.OTHER
                    else -> Status.NOT_DETERMINED
                }

                val series = when{
                    (seriesObject != null) -> {
                        val seriesHomeTeamObject = seriesObject.getJSONObject("home_team")
                        val seriesAwayTeamObject = seriesObject.getJSONObject("away_team")

                        val seriesHomeTeamName = seriesHomeTeamObject.getString("name")
                        val seriesAwayTeamName = seriesAwayTeamObject.getString("name")

                        val seriesHomeTeamId = seriesHomeTeamObject.getInt("id")
                        val seriesHomeTeamLogo = seriesHomeTeamObject.getString("logo")
                        val seriesHomeTeam = Team(seriesHomeTeamId, seriesHomeTeamName, seriesHomeTeamLogo)

                        val seriesAwayTeamId = seriesAwayTeamObject.getInt("id")
                        val seriesAwayTeamLogo = seriesAwayTeamObject.getString("logo")
                        val seriesAwayTeam = Team(seriesAwayTeamId, seriesAwayTeamName, seriesAwayTeamLogo)

                        val seriesHomeTeamWins = seriesObject.getInt("home_team_wins")
                        val seriesAwayTeamWins = seriesObject.getInt("away_team_wins")
                        val seriesTotalGames = seriesObject.getInt("total_games")
                        // As in parseCalendarDay, the series type comes from the key "final" and
                        // unrecognised values become NOT_DETERMINED.
                        val seriesTypeString = seriesObject.getString("final")
                        val seriesType = when{
                            (seriesTypeString == "final") -> SeriesType.FINAL
                            (seriesTypeString == "semifinal") -> SeriesType.SEMI_FINAL
                            (seriesTypeString == "quaterfinal") -> SeriesType.QUATER_FINAL
                            (seriesTypeString == "group") -> SeriesType.GROUP
                            else -> SeriesType.NOT_DETERMINED
                        }

                        Series(seriesType, seriesHomeTeam, seriesAwayTeam, seriesHomeTeamWins, seriesAwayTeamWins, seriesTotalGames)
                    }
                    else -> null
                }

                // Always empty for schedule games, because no channel data is read in this loop.
                val channels = mutableListOf<String>()
                val game = Game(
                    id = id,
                    homeTeam = homeTeam,
                    awayTeam = awayTeam,
                    score = score,
                    date = date,
                    type = gameType,
                    status = status,
                    series = series,
                    tvChannels = channels
                )

                games.add(game)
            }
        }

        // Standings may be null, and the games keep schedule order with no filtering or sorting.
        return TeamDetails(team, standings, games)
    }

    companion object{
        /**
         * Only parseAllTeams reads the logo through this constant. The other methods use the
         * literal "logo", so changing this value affects team lists alone.
         */
        const val FIELD_LOGO = "logo"
    }
}
