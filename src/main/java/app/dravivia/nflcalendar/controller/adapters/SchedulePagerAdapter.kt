/*
 * Pages through 2000 days centred on today, and each page is a DayFragment for its date.
 */
package app.dravivia.nflcalendar.controller.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import app.dravivia.nflcalendar.controller.fragment.DayFragment
import app.dravivia.nflcalendar.model.data.Data

import java.util.Calendar

class SchedulePagerAdapter(fm: FragmentManager, var data: Data) :
    FragmentPagerAdapter(fm) {

    val totalDays = 2000

    override fun getCount(): Int {
        return totalDays
    }

    override fun getItem(position: Int): Fragment {
        val date = Calendar.getInstance()
        // Position 1000 is today, 0 is 1000 days back and 1999 is 999 days ahead. Each fragment
        // gets the Data singleton, and the !! throws if that singleton has not been set yet.
        date.add(Calendar.DATE, position - totalDays / 2)
        return DayFragment.newInstance(date.time, Data.getInstance()!!)
    }

}
