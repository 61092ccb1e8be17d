/*
 * Stores a reminder entry in Room and starts the main screen. It then checks that two wake-up
 * alarms are set for the entry, one an hour before kickoff and one at kickoff. Finally it fires
 * the earlier alarm and reads the title of the notification that alarm posts.
 */
package app.dravivia.nflcalendar

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.model.database.table.NotificationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Saved reminder entries become exact alarms at start; the receiver posts the notification. */
@RunWith(AppRunner::class)
class ReminderTest {

    @Test
    fun savedReminderBecomesAlarmThatPostsNotification() {
        // Kickoff is cut to a whole second and moved three hours ahead, because the alarm times
        // below are matched exactly against it; a clock of 5000500 ms gives 5000000 + 10800000.
        val kickoff = System.currentTimeMillis() / 1000 * 1000 + 3 * HOUR
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance(app())!!.notificationDataDao().insertNotification(
                NotificationData(null, 0, "Buffalo Bills", "New York Jets", null, 4321, kickoff, "1,0,0,1", null))
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = shadowOf(app().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Only alarms at these two times are kept, so other alarms set during start don't change
        // the count of 2.
        val mine = { alarms.scheduledAlarms.filter { it.triggerAtMs == kickoff - HOUR || it.triggerAtMs == kickoff } }
        assertTrue(Screen.waitFor { mine().size == 2 })
        assertTrue(mine().all { it.type == AlarmManager.RTC_WAKEUP })

        alarms.fireAlarm(mine().first { it.triggerAtMs == kickoff - HOUR })
        val manager = shadowOf(app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification id is the entry's 4321 plus 7000 plus 1000, as summed here. The looper
        // runs until that notification appears.
        assertTrue(Screen.waitFor { manager.getNotification(4321 + 7000 + 1000) != null })
        val posted = manager.getNotification(4321 + 7000 + 1000)
        // The title puts the second team name first and joins it to the first with "at".
        assertEquals("New York Jets at Buffalo Bills", posted.extras.getString(Notification.EXTRA_TITLE))
    }

    companion object {
        const val HOUR = 60 * 60 * 1000L
    }
}
