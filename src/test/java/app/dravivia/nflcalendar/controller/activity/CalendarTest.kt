/*
 * Drives the month calendar reached from the main screen, turning pages with the arrow buttons
 * until a date's month shows. Each day cell is read for its games count and background colour.
 * Picking a day finishes the calendar with a result, and handing that result back moves the main
 * screen's day pager to the picked day. A second case builds the calendar before any summary
 * exists, then sends the summary broadcast with dates chosen to test the day boundary, duplicates,
 * other months and other years.
 */
package app.dravivia.nflcalendar.controller.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.adapters.CalendarAdapter
import app.dravivia.nflcalendar.controller.fragment.CalendarMonthFragment
import app.dravivia.nflcalendar.controller.fragment.DayFragment
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.sportcalendarcore.data.model.DailyGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The month calendar with the games count per day; a picked day opens in the schedule. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class CalendarTest {

    private fun daysFromToday(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DATE, days) }.time

    /**
     * Counts months from year zero, so the difference of two values is the number of months
     * between them; month 2 of year 10 gives 10 * 12 + 2 = 122.
     */
    private fun monthIndex(date: Date) = Calendar.getInstance().apply { time = date }.let { it[Calendar.YEAR] * 12 + it[Calendar.MONTH] }

    /** Turns the month pager to the month of [date] with its arrows and returns that day's cell. */
    private fun cell(calendar: CalendarActivity, date: Date): CalendarAdapter.ViewHolder {
        val pager = calendar.findViewById<ViewPager>(R.id.calendarViewPager)
        // The pager's middle page is taken as the current month, so the target is the middle plus
        // the month difference; with 100 pages, next month is page 51.
        val page = pager.adapter!!.count / 2 + monthIndex(date) - monthIndex(Date())
        // Each arrow click moves the pager one page toward the target.
        while (pager.currentItem != page) {
            calendar.findViewById<View>(if (page > pager.currentItem) R.id.calendarDayNextBtn else R.id.calendarDayPreviousBtn).performClick()
        }
        // Neighbouring months can exist as fragments too, so only the resumed fragment for the
        // date's month is used.
        val month = calendar.supportFragmentManager.fragments.filterIsInstance<CalendarMonthFragment>()
            .first { it.isResumed && monthIndex(Date(it.requireArguments().getLong("date"))) == monthIndex(date) }
        val list = month.requireView().findViewById<RecyclerView>(R.id.calendarMonthRecyclerView)
        // Cells are taken to start with day 1 at position 0, so the 7th is position 6.
        val position = Calendar.getInstance().apply { time = date }[Calendar.DAY_OF_MONTH] - 1
        list.scrollToPosition(position)
        // A holder exists only after the scroll is laid out, which running the looper provides.
        Screen.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as CalendarAdapter.ViewHolder
    }

    /**
     * Joins the count with its label when the label shows, so "13" and "games" give "13 games"; a
     * day without games shows only "-".
     */
    private fun CalendarAdapter.ViewHolder.games() =
        gamesValueTv.text.toString() + if (gamesTv.visibility == View.VISIBLE) " " + gamesTv.text else ""

    /**
     * A background that isn't a plain colour counts as transparent.
     */
    private fun CalendarAdapter.ViewHolder.color() = (bgView.background as? ColorDrawable)?.color ?: Color.TRANSPARENT

    @Test
    fun aPickedDayOpensInTheSchedule() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The menu starts the calendar for a result. Its intent is reused both to build the
        // calendar and later to hand the result back.
        shadowOf(main.get()).clickMenuItem(R.id.action_calendar)
        val opened = shadowOf(main.get()).nextStartedActivityForResult
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, opened.intent).setup()
        try {
            val screen = calendar.get()
            // The pager shows once the summary is in.
            assertTrue(Screen.waitFor { screen.findViewById<View>(R.id.calendarViewPager).visibility == View.VISIBLE })
            assertEquals(SimpleDateFormat("MMM yyyy").format(Date()), screen.findViewById<TextView>(R.id.calendarDateTitleTv).text.toString())
            val today = cell(screen, Date())
            assertEquals("13 games", today.games())
            // Today's cell carries the select colour, while yesterday's cell, which has no games,
            // carries none.
            assertEquals(ContextCompat.getColor(screen, R.color.colorCalendarSelect), today.color())
            assertEquals("1 game", cell(screen, daysFromToday(-3)).games())
            val yesterday = cell(screen, daysFromToday(-1))
            assertEquals("-", yesterday.games())
            assertEquals(Color.TRANSPARENT, yesterday.color())
            val tomorrow = cell(screen, daysFromToday(1))
            assertEquals("2 games", tomorrow.games())

            // Tapping a day sets a result and finishes the calendar.
            tomorrow.itemView.performClick()
            assertTrue(screen.isFinishing)
            // The result is handed to the main screen by hand, because the two activities are
            // built separately.
            shadowOf(main.get()).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            val pager = main.get().findViewById<ViewPager>(R.id.container)
            // The day pager lands one page past its middle, which is the page for tomorrow.
            assertEquals(pager.adapter!!.count / 2 + 1, pager.currentItem)
            val key = SimpleDateFormat("yyyyMMdd")
            // Tomorrow's day page must then list its two games.
            assertTrue(Screen.waitFor {
                main.get().supportFragmentManager.fragments.filterIsInstance<DayFragment>().any {
                    key.format(Date(it.requireArguments().getLong("date"))) == key.format(daysFromToday(1)) &&
                        it.requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).adapter?.itemCount == 2
                }
            })
        } finally {
            calendar.pause().stop().destroy()
            main.pause().stop().destroy()
        }
    }

    @Test
    fun theMonthWaitsForTheSummaryAndADayTakesTheFirstOfItsOwnDate() {
        val now = Calendar.getInstance()
        // Builds a date in this month, or monthsAway later, at the given hour and minute 59. A
        // month past December rolls into the next year, so monthsAway = 12 means this month a year
        // on.
        fun on(day: Int, monthsAway: Int = 0, hour: Int = 0) = Calendar.getInstance().apply {
            set(now[Calendar.YEAR], now[Calendar.MONTH] + monthsAway, day, hour, 59)
        }.time
        val controller = Robolectric.buildActivity(CalendarActivity::class.java).setup()
        try {
            val screen = controller.get()
            // No summary yet: the loader shows until the summary's broadcast (as MainActivity sends it).
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.calendarLoader).visibility)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.calendarViewPager).visibility)
            // Day 5 at 23:59 tests the day boundary, day 6 comes twice with different counts, and
            // day 7 appears next month and a year on but not this month.
            Data.getInstance()!!.calendarSummaryGames = listOf(
                DailyGames(on(5, hour = 23), 4),
                DailyGames(on(6), 1), DailyGames(on(6), 9),
                DailyGames(on(7, monthsAway = 1), 3), DailyGames(on(7, monthsAway = 12), 3)
            )
            // The broadcast is sent after the data is set, so the screen finds the list when it
            // reacts.
            screen.sendBroadcast(Intent("calendar.summary"))
            assertTrue(Screen.waitFor { screen.findViewById<View>(R.id.calendarViewPager).visibility == View.VISIBLE })
            assertEquals("4 games", cell(screen, on(5)).games())
            // The first entry for a date wins, giving 1 rather than 9 or the sum 10.
            assertEquals("1 game", cell(screen, on(6)).games())
            // The day-7 entries for next month and a year on don't show on this month's 7th.
            assertEquals("-", cell(screen, on(7)).games())
            assertEquals("3 games", cell(screen, on(7, monthsAway = 1)).games())
            // The day number is written with two digits followed by a space.
            assertTrue(cell(screen, on(7, monthsAway = 1)).dateTv.text.startsWith("07 "))
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
