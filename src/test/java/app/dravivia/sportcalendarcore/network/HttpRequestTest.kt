package app.dravivia.sportcalendarcore.network

import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.sportcalendarcore.data.constant.League
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** HttpRequest's query strings, as the schedule server reads them: league, date and time offset; an error answer reaches errorListener. */
@RunWith(AppRunner::class)
class HttpRequestTest {

    /** The parsed answer, or null when errorListener was called. */
    private fun <T> fetch(call: HttpRequest.((T) -> Unit, () -> Unit) -> Unit): T? {
        var answer: Result<T>? = null
        HttpRequest().call({ answer = Result.success(it) }, { answer = Result.failure(Exception("errorListener")) })
        assertTrue(Screen.waitFor { answer != null })
        return answer!!.getOrNull()
    }

    private fun day(days: Int, offset: Int, league: League = League.NFL) = fetch<List<Game>> { ok, fail ->
        calendarDay(league, Calendar.getInstance().apply { add(Calendar.DATE, days) }.time, offset, ok, fail)
    }

    @Test
    fun queriesCarryLeagueDateAndTimeOffsetAndAnErrorCallsOnFail() {
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000
        assertEquals(13, day(0, offset)!!.size)
        assertEquals(1, day(-3, offset)!!.size)
        // The evening game three days ago falls on the next day five hours further east.
        assertEquals(0, day(-2, offset)!!.size)
        assertEquals(1, day(-2, offset + 5)!!.size)

        val key = SimpleDateFormat("yyyyMMdd")
        val summary = fetch<List<DailyGames>> { ok, fail -> calendarSummary(League.NFL, offset, null, ok, fail) }!!
        assertEquals(13, summary.single { key.format(it.date) == key.format(Date()) }.count)
        assertEquals(32, fetch<List<Standings>> { ok, fail -> standings(League.NFL, null, ok, fail) }!!.size)
        assertEquals(32, fetch<List<Team>> { ok, fail -> allTeams(League.NFL, ok, fail) }!!.size)
        assertEquals(5, fetch<TeamDetails> { ok, fail -> teamDetails(5, null, ok, fail) }!!.team.id)

        // The other leagues' queries are well formed too: the server knows no such league and answers with no games, not an error.
        for (league in listOf(League.NBA, League.NHL, League.MLB)) {
            assertEquals(emptyList<Game>(), day(0, offset, league))
            assertEquals(emptyList<DailyGames>(), fetch<List<DailyGames>> { ok, fail -> calendarSummary(league, offset, null, ok, fail) })
            assertEquals(emptyList<Standings>(), fetch<List<Standings>> { ok, fail -> standings(league, null, ok, fail) })
            assertEquals(emptyList<Team>(), fetch<List<Team>> { ok, fail -> allTeams(league, ok, fail) })
        }
        // An error answer (no such team) reaches errorListener.
        assertNull(fetch<TeamDetails> { ok, fail -> teamDetails(999, null, ok, fail) })
    }
}
