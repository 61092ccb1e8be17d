/*
 * Pages through 200 months centred on the current month, and each page is a CalendarMonthFragment
 * built for that month that shares the same Data.
 */
package app.dravivia.nflcalendar.controller.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import app.dravivia.nflcalendar.controller.fragment.CalendarMonthFragment
import app.dravivia.nflcalendar.model.data.Data

import java.util.Calendar

class CalendarMonthsPagerAdapter(fm: FragmentManager,
                                 val data: Data) : FragmentPagerAdapter(fm) {

    val totalMonths = 200

    override fun getCount(): Int {
        return totalMonths
    }

    override fun getItem(position: Int): Fragment {
        val month = Calendar.getInstance()
        // Offsets the current date by position minus 100 months: page 100 is this month, page 0 is
        // 100 months back, and page 199 is 99 months ahead.
        month.add(Calendar.MONTH, position - totalMonths / 2)
        return CalendarMonthFragment.newInstance(month.time, data)
    }
}
