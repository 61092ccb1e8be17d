/*
 * Shows the game calendar as a month-per-page pager built from the shared Data instance. If the
 * summary games are still empty, it shows a loader and waits for a "calendar.summary" broadcast
 * before building the pager. The pager opens on its middle page, which stands for the current
 * month. Each other page is offset from today by its distance from that middle, and the title
 * follows the selected page. The receiver is registered in onCreate and unregistered in onDestroy.
 * setDateToScroll hands a chosen date back to the caller as the activity result.
 */
package app.dravivia.nflcalendar.controller.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.CalendarMonthsPagerAdapter
import app.dravivia.nflcalendar.model.data.Data
import kotlinx.android.synthetic.main.activity_calendar.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarActivity : AppCompatActivity() {

    private var currentMonth = Date()

    private lateinit var calendarPagerAdapter: CalendarMonthsPagerAdapter

    // Rebuilds the calendar once the summary data has been broadcast
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("LAB_SPORT_SCHEDULE_CORE", "RECEIVED")
            initCalendar()
        }
    }

    private fun initAds() {
    }


    /**
     * Swaps the loader for the pager and builds a fresh adapter from Data. The non-null assertion
     * throws if Data has no instance yet.
     */
    private fun initCalendar() {

        calendarLoader.visibility = View.GONE
        calendarViewPager.visibility = View.VISIBLE

        // Populate all pager data
        calendarPagerAdapter = CalendarMonthsPagerAdapter(
            fm = supportFragmentManager,
            data = Data.getInstance()!!
        )

        // Add the adapter to the pager
        calendarViewPager.adapter = calendarPagerAdapter

        // Add listener on page selected so we can set custom month title
        calendarViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setCurrentMonth(position)
            }
        })

        // Set the currently displayed page
        calendarViewPager.setCurrentItem(calendarPagerAdapter.totalMonths / 2, false)

        // Arrow navigation
        calendarDayPreviousBtn.setOnClickListener {
            // Moves one page back. ViewPager clamps an index below zero to the first page.
            calendarViewPager.setCurrentItem(calendarViewPager.currentItem - 1, true)
        }
        calendarDayNextBtn.setOnClickListener {
            // Moves one page forward, clamped to the last page by ViewPager.
            calendarViewPager.setCurrentItem(calendarViewPager.currentItem + 1, true)
        }
    }

    private fun initViews() {
        toolbar.setNavigationIcon(R.drawable.ico_toolbar_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // An empty game list means the summary has not loaded yet, so only the loader is shown
        // until the broadcast triggers initCalendar.
        if (Data.getInstance()!!.calendarSummaryGames.isEmpty()) {
            calendarLoader.visibility = View.VISIBLE
            calendarViewPager.visibility = View.GONE
        } else {
            initCalendar()
        }

    }


    private fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter()
        // This action string must equal the one used by the sender of the summary broadcast, or
        // the receiver never fires.
        intentFilter.addAction("calendar.summary")
        this.registerReceiver(
            receiver,
            intentFilter
        )
    }

    /**
     * Maps a page index to a month relative to today. With totalMonths 24, position 14 gives an
     * offset of 14 − 12 = +2 months. The title shows that month's abbreviation and four-digit year
     * in the default locale.
     */
    private fun setCurrentMonth(viewPagerPosition: Int) {
        val cal = Calendar.getInstance()
        cal.add(
            Calendar.MONTH,
            viewPagerPosition - (calendarPagerAdapter.totalMonths / 2)
        )
        val dateFormat = SimpleDateFormat("MMM yyyy")
        calendarDateTitleTv.text = dateFormat.format(cal.timeInMillis)
    }


    /**
     * UNRegister Broadcast Event ___________________________________________________
     */
    private fun unregisterBroadcastReceiver() {
        this.unregisterReceiver(receiver)
    }

    // Activity virtual methods ___________________________________________________________
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        initAds()
        initViews()
        // Registration comes after the empty-data check, so the loader path depends on the
        // broadcast arriving after this point.
        registerBroadcastReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterBroadcastReceiver()
    }

    fun setDateToScroll(date : Date){
        Log.d("NFL_CALENDAR", "Date to scroll set")
        val intent = Intent()
        intent.putExtra("date", date)
        // Returns the Date as a serializable "date" extra with RESULT_FIRST_USER. The caller
        // receives it once this activity finishes.
        setResult(Activity.RESULT_FIRST_USER, intent)
    }

}
