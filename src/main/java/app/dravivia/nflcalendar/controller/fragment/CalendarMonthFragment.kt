/*
 * Builds a grid of every day in the month that contains the date passed in, and attaches to each
 * day that day's game summary from the shared Data singleton. The date travels as epoch
 * milliseconds in the fragment arguments. onCreateView inflates the layout first, so
 * onActivityCreated can find the RecyclerView through view. Tapping a day passes its date to the
 * hosting CalendarActivity and closes that activity.
 */
package app.dravivia.nflcalendar.controller.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.activity.CalendarActivity
import app.dravivia.nflcalendar.controller.adapters.CalendarAdapter
import app.dravivia.nflcalendar.model.data.CalendarDay
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarMonthFragment : Fragment() {

    companion object {
        private const val ARG_DATE = "date"
        private const val ARG_DATA = "data"

        fun newInstance(date: Date, data: Data): CalendarMonthFragment {
            val fragment = CalendarMonthFragment()
            val arguments = Bundle()
            arguments.putLong(ARG_DATE, date.time)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar_month, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        createData()
        initViews()
    }

    private fun createData() {
        val myCalendar = Calendar.getInstance()
        // requireArguments and the cast both throw if the fragment was not built through
        // newInstance, because only newInstance stores the timestamp.
        val date = requireArguments().get(ARG_DATE) as Long
        myCalendar.time = Date(date)

        val calendarDays = ArrayList<CalendarDay>()
        // This is the real length of this month, so a 30-day month gives exactly 30 grid cells.
        val days = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 1..days) {
            // The same Calendar is changed in place on each pass, so the time of day from the
            // argument carries over to every cell. Reading time makes a new Date each call, so
            // each CalendarDay keeps its own date.
            myCalendar[Calendar.DAY_OF_MONTH] = i
            val dateUtils = DateUtils()
            val dayName = dateUtils.dayStringFromDate(myCalendar.time)
            val games = getDailyGames(myCalendar)
            val calendarDay = CalendarDay(dayName, myCalendar.time, games)

            calendarDays.add(calendarDay)
        }

        // view is not null here because onActivityCreated runs after onCreateView has returned the
        // inflated layout. The grid has three columns.
        view!!.findViewById<RecyclerView>(R.id.calendarMonthRecyclerView).layoutManager =
            GridLayoutManager(context, 3)
        view!!.findViewById<RecyclerView>(R.id.calendarMonthRecyclerView).adapter = CalendarAdapter(
            requireContext(),
            calendarDays
        ) { item ->
            // Picking a day hands it back to the calendar activity and closes it
            if (isAdded) {
                // The cast assumes the fragment is hosted by CalendarActivity and throws a
                // ClassCastException under any other host.
                val activity = requireContext() as CalendarActivity
                Log.d("SportCalendarTest", "Calendar day clicked: " + item.date)
                activity.setDateToScroll(item.date)
                activity.finish()
            }
        }
    }

    /**
     * Scans the shared summary list in order and returns the first entry whose day-month-year
     * string matches. Time of day is ignored. The result is null if no entry matches, and also if
     * the list is still empty because Data was freshly created.
     */
    private fun getDailyGames(calendar: Calendar): DailyGames? {
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        for (dailyGames in Data.getInstance()!!.calendarSummaryGames) {
            val gameDateString = formatter.format(calendar.time)
            val summaryDateString = formatter.format(dailyGames.date)
            if (gameDateString == summaryDateString) {
                Log.d("LAB_SPORT_SCHEDULE_CORE", "Get daily games for: $gameDateString, daily games: $summaryDateString, count: ${dailyGames.count}")
                return dailyGames
            }
        }

        return null
    }

    private fun initViews() {
        val calendar = Calendar.getInstance()
        calendar.time = Date(arguments!!.get(ARG_DATE) as Long)

    }
}
