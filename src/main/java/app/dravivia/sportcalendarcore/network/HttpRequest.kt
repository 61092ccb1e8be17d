/*
 * Builds query URLs for a league-based sports API and fetches them in the background, passing each
 * JSON response to the JSONParser method that matches the request. Each public method starts from
 * an ApiEndPoint base and appends a league_id or team_id as the first query parameter, so any
 * later parameters can be joined with "&". It then gives the URL and both callbacks to
 * makeRequest. makeRequest wraps them in an HttpHandler and starts it, so every method returns at
 * once and results come only through the listeners. No state is kept between calls.
 */
package app.dravivia.sportcalendarcore.network

import android.os.AsyncTask
import android.util.Log
import app.dravivia.sportcalendarcore.data.constant.League
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import app.dravivia.sportcalendarcore.data.parsing.JSONParser
import app.dravivia.sportcalendarcore.utils.DateUtils
import java.util.Date

class HttpRequest : Request {

    /**
     * Each call creates a new HttpHandler, because an AsyncTask instance can be executed only
     * once.
     */
    private fun makeRequest(url: String, onPostExecuteLambda: (String) -> Unit, onFail: () -> Unit) {
        val task = HttpHandler(onPostExecuteLambda, onFail)
        // THREAD_POOL_EXECUTOR lets several requests run at the same time instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
    }

    override fun allTeams(league: League, responseListener: (List<Team>) -> Unit, errorListener: () -> Unit) {
        val url = StringBuilder(ApiEndPoint.ALL_TEAMS)

        // League maps to the API id as NFL 1, NBA 2, NHL 3, MLB 4, and the same mapping is
        // repeated in every league-based method below.
        when (league) {
            League.NFL -> {
                url.append("?league_id=1")
            }
            League.NBA -> {
                url.append("?league_id=2")
            }
            League.NHL -> {
                url.append("?league_id=3")
            }
            League.MLB -> {
                url.append("?league_id=4")
            }
        }

        // Parsing runs inside the success lambda, so it happens only when HttpHandler calls that
        // lambda with the response body.
        makeRequest(url.toString(), { json -> responseListener(JSONParser(json).parseAllTeams()) }, errorListener)

    }

    override fun calendarDay(league: League, date: Date, timeOffset: Int, responseListener: (List<Game>) -> Unit, errorListener: () -> Unit) {
        val url = StringBuilder(ApiEndPoint.CALENDAR_DAY)

        when (league) {
            League.NFL -> {
                url.append("?league_id=1")
            }
            League.NBA -> {
                url.append("?league_id=2")
            }
            League.NHL -> {
                url.append("?league_id=3")
            }
            League.MLB -> {
                url.append("?league_id=4")
            }
        }

        // For NBA with timeOffset -5 the URL ends "?league_id=2&date=<shortDateString of
        // date>&time_offset=-5", and these "&" parameters rely on the league branch having added
        // the "?".
        url.append("&date=${DateUtils().shortDateString(date)}")
        url.append("&time_offset=$timeOffset")

        Log.d("LAB_SPORT_SCHEDULE_CORE","Calendar day: ${url}")

        makeRequest(url.toString(), { json -> responseListener(JSONParser(json).parseCalendarDay()) }, errorListener)
    }

    override fun calendarSummary(league: League, timeOffset: Int, seasonId: Int?, responseListener: (List<DailyGames>) -> Unit, errorListener: () -> Unit) {
        val url = StringBuilder(ApiEndPoint.CALENDAR_SUMMARY)

        when (league) {
            League.NFL -> {
                url.append("?league_id=1")
            }
            League.NBA -> {
                url.append("?league_id=2")
            }
            League.NHL -> {
                url.append("?league_id=3")
            }
            League.MLB -> {
                url.append("?league_id=4")
            }
        }

        // Unlike calendarDay, no date is sent, so the summary covers whatever range the endpoint
        // returns for the league.
        url.append("&time_offset=$timeOffset")

        Log.d("LAB_SPORT_SCHEDULE_CORE","Calendar summary: ${url}")

        makeRequest(url.toString(), { json -> responseListener(JSONParser(json).parseCalendarSummary()) }, errorListener)
    }

    override fun standings(league: League, seasonId: Int?, responseListener: (List<Standings>) -> Unit, errorListener: () -> Unit) {
        val url = StringBuilder(ApiEndPoint.STANDINGS)

        when (league) {
            League.NFL -> {
                url.append("?league_id=1")
            }
            League.NBA -> {
                url.append("?league_id=2")
            }
            League.NHL -> {
                url.append("?league_id=3")
            }
            League.MLB -> {
                url.append("?league_id=4")
            }
        }

        Log.d("NflCalendar", "Standings URL " + url.toString())

        makeRequest(url.toString(), { json -> responseListener(JSONParser(json).parseStandings()) }, errorListener)
    }

    override fun teamDetails(teamId: Int, seasonId: Int?, responseListener: (TeamDetails) -> Unit, errorListener: () -> Unit) {
        // Team details are looked up by team_id alone, with no league parameter.
        val url = StringBuilder(ApiEndPoint.TEAM_DETAILS)
                .append("?team_id=".plus(teamId))

        Log.d("NflCalendar", "Team details url: " + url)

        makeRequest(url.toString(), { json -> responseListener(JSONParser(json).parseTeamDetails()) }, errorListener)
    }
}
