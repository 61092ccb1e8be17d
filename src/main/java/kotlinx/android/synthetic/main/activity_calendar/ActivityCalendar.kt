// Views of layout activity_calendar, looked up by id, for the star import in CalendarActivity.
package kotlinx.android.synthetic.main.activity_calendar

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.dravivia.nflcalendar.R

/**
 * Every read runs findViewById again and nothing is cached, so these properties find views only
 * once the activity's content view holds this layout.
 */
val Activity.calendarLoader: View get() = findViewById(R.id.calendarLoader)
val Activity.calendarViewPager: ViewPager get() = findViewById(R.id.calendarViewPager)
val Activity.calendarDayPreviousBtn: View get() = findViewById(R.id.calendarDayPreviousBtn)
val Activity.calendarDayNextBtn: View get() = findViewById(R.id.calendarDayNextBtn)
/**
 * Other layouts' packages declare toolbar too, and the star import decides which one applies.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.calendarDateTitleTv: TextView get() = findViewById(R.id.calendarDateTitleTv)
