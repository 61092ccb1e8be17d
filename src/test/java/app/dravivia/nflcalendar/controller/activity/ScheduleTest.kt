/*
 * Starts the main screen, optionally on a given date, and finds day pages by the date argument of
 * each DayFragment. The first case checks today's games and their order, the live row, the refresh
 * every 30 s, and the next and previous buttons with the bold title. It also checks an empty day
 * and a start three days back. A second case points the schedule URL at a closed port and expects
 * the empty-day text. The controller is kept in a field so the @After hook tears it down.
 */
package app.dravivia.nflcalendar.controller.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.adapters.DailyScheduleAdapter
import app.dravivia.nflcalendar.controller.fragment.DayFragment
import app.dravivia.sportcalendarcore.data.constant.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The daily schedule, and its empty day when the schedule server is stopped. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class ScheduleTest {

    private var controller: ActivityController<MainActivity>? = null

    @After
    fun close() {
        // The controller is null when a test started no activity.
        controller?.pause()?.stop()?.destroy()
    }

    private fun start(date: Date? = null): MainActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // The "date" extra makes the main screen open on that day instead of today.
        date?.let { intent.putExtra("date", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Matches pages by calendar day (yyyyMMdd), so the time in the argument doesn't matter.
     * Returns null when that day's page hasn't been created.
     */
    private fun day(activity: MainActivity, days: Int): View? {
        val key = SimpleDateFormat("yyyyMMdd")
        return activity.supportFragmentManager.fragments.filterIsInstance<DayFragment>()
            .firstOrNull { key.format(Date(it.requireArguments().getLong("date"))) == key.format(daysFromToday(days)) }?.view
    }

    /**
     * A hidden list counts as absent, so waits on its item count can't pass on a list that isn't
     * shown.
     */
    private fun list(page: View?): RecyclerView? =
        page?.findViewById<RecyclerView>(R.id.dayRecyclerView)?.takeIf { it.visibility == View.VISIBLE }

    private fun noGames(page: View?) = page?.findViewById<View>(R.id.dayNoGameScheduledTv)?.visibility == View.VISIBLE

    private fun row(list: RecyclerView, position: Int): DailyScheduleAdapter.GameViewHolder {
        list.scrollToPosition(position)
        Screen.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as DailyScheduleAdapter.GameViewHolder
    }

    /** Waits until [text] is on the screen. Robolectric runs no draw pass, where a ViewPager moves its smooth scroll on, so that is done here. */
    private fun shows(activity: MainActivity, text: String) = Screen.waitFor {
        activity.findViewById<ViewPager>(R.id.container).computeScroll()
        Screen.texts(activity).contains(text)
    }

    /**
     * The title reads "dd MMMM, EEEE" for the day, for example "05 March, Tuesday". Exactly one
     * bold span must cover "05 March", characters 0 to 8.
     */
    private fun assertTitle(activity: MainActivity, days: Int) {
        val title = activity.findViewById<TextView>(R.id.calendarDayTitleTv).text
        val dayMonth = SimpleDateFormat("dd MMMM").format(daysFromToday(days))
        assertEquals(dayMonth + ", " + SimpleDateFormat("EEEE").format(daysFromToday(days)), title.toString())
        val bold = (title as Spanned).getSpans(0, title.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(0 to dayMonth.length, title.getSpanStart(bold) to title.getSpanEnd(bold))
    }

    @Test
    fun theDaysGamesRefreshTheButtonsTurnTheDaysAndADateOpensItsDay() {
        val activity = start()
        // Today's schedule from the server has 13 games.
        assertTrue(Screen.waitFor { list(day(activity, 0))?.adapter?.itemCount == 13 })
        assertTitle(activity, 0)
        val today = list(day(activity, 0))!!
        val adapter = today.adapter as DailyScheduleAdapter
        val games = adapter.gamesList
        // The adapter keeps the games in kickoff order.
        assertEquals(games.sortedBy { it.date }, games)
        val liveGame = games.indexOfFirst { it.status == Status.IN_PROGRESS }
        val live = row(today, liveGame)
        // The live row shows LIVE in red, the home score and name, and the channels joined by ",
        // ", and hides the alert button.
        assertEquals("LIVE", live.timeTv.text.toString())
        assertEquals(Color.RED, live.timeTv.currentTextColor)
        assertEquals(games[liveGame].score!!.home.toString(), live.homeTeamScoreTv.text.toString())
        assertEquals(games[liveGame].homeTeam.name, live.homeTeamNameTv.text.toString())
        assertEquals(games[liveGame].tvChannels.joinToString(", "), live.tvChannelsTv.text.toString())
        assertEquals(View.GONE, live.notificationBtn.visibility)
        // The team logos arrive asynchronously, so the test waits for both.
        assertTrue(Screen.waitFor { live.homeTeamImgView.drawable != null && live.awayTeamImgView.drawable != null })
        // While the day is shown, its games are fetched again every 30 s.
        assertTrue(Screen.waitFor(40) { adapter.gamesList !== games })
        assertEquals(13, adapter.gamesList.size)

        // The next button turns the pager to tomorrow, and the title follows.
        activity.findViewById<View>(R.id.calendarDayNextBtn).performClick()
        assertTitle(activity, 1)
        assertTrue(Screen.waitFor { list(day(activity, 1))?.adapter?.itemCount == 2 })
        val tomorrow = list(day(activity, 1))!!
        val delayed = row(tomorrow, 0)
        assertEquals("DELAYED", delayed.timeTv.text.toString())
        // A delayed game shows DELAYED, with its score invisible but still taking space.
        assertEquals(View.INVISIBLE, delayed.homeTeamScoreTv.visibility)
        val scheduled = row(tomorrow, 1)
        val kickoff = (tomorrow.adapter as DailyScheduleAdapter).gamesList[1].date
        // A scheduled game shows its kickoff as HH:mm and offers the alert button.
        assertEquals(SimpleDateFormat("HH:mm").format(kickoff), scheduled.timeTv.text.toString())
        assertEquals(View.VISIBLE, scheduled.notificationBtn.visibility)
        assertTrue(shows(activity, "DELAYED"))

        activity.findViewById<View>(R.id.calendarDayPreviousBtn).performClick()
        // Two presses go from tomorrow, back past today, to yesterday.
        activity.findViewById<View>(R.id.calendarDayPreviousBtn).performClick()
        assertTitle(activity, -1)
        assertTrue(Screen.waitFor { noGames(day(activity, -1)) })
        assertTrue(shows(activity, activity.getString(R.string.no_games_scheduled)))
        // Closes this screen before opening another on a date three days back, which must show its
        // one game.
        close()

        val opened = start(daysFromToday(-3))
        assertTitle(opened, -3)
        assertTrue(Screen.waitFor { list(day(opened, -3))?.adapter?.itemCount == 1 })
    }

    @Test
    fun aStoppedScheduleServerLeavesTheDayEmpty() {
        // The schedule host setting points at a port nobody listens on.
        val url = System.getProperty("calendar.api.url")
        // ServerSocket(0) takes a free port and closes it at once, so the URL points where nothing
        // listens.
        System.setProperty("calendar.api.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            val activity = start()
            assertTrue(Screen.waitFor { noGames(day(activity, 0)) })
            assertTrue(shows(activity, activity.getString(R.string.no_games_scheduled)))
        } finally {
            // Restores the property even on failure, so later tests see the original URL.
            System.setProperty("calendar.api.url", url)
        }
    }

    private fun daysFromToday(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DATE, days) }.time
}
