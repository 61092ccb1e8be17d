/*
 * Checks two rules of NotificationConfig. Options are a comma-separated string of which the first
 * four fields are read and only "1" means true. The second test checks which alarms
 * setupNotifications schedules and cancels. It fills Data with one cached team schedule, one team
 * whose details come from the server, and one game notification. It then reads the scheduled
 * alarms' "id" extras back out of AlarmManager.
 */
package app.dravivia.nflcalendar

import android.app.AlarmManager
import android.content.Context
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.table.NotificationData
import app.dravivia.nflcalendar.model.notification.NotificationConfig
import app.dravivia.sportcalendarcore.data.constant.GameType
import app.dravivia.sportcalendarcore.data.constant.Status
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** NotificationConfig's rules: the option string, and the number of upcoming games given reminders per team. */
@RunWith(AppRunner::class)
class NotificationConfigTest {

    @Test
    fun optionStringParsing() {
        val config = NotificationConfig()
        assertEquals(NotificationConfig.NotificationOptions(true, false, true, false), config.parseNotificationOptions("1,0,1,0"))
        // "2" reads as false and the fifth field is ignored, so only "1" turns an option on.
        assertEquals(NotificationConfig.NotificationOptions(false, true, false, true), config.parseNotificationOptions("2,1,0,1,1"))
        // Fewer than four fields throws instead of defaulting the missing ones.
        assertThrows(IndexOutOfBoundsException::class.java) { config.parseNotificationOptions("1,0,1") }
        assertThrows(NumberFormatException::class.java) { config.parseNotificationOptions("1,on,0,0") }
    }

    @Test
    fun reminderLimitPerTeamOverUpcomingGames() {
        val hour = 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        val bills = Team(9, "Buffalo Bills", "")
        val jets = Team(25, "New York Jets", "")
        // Cached details: two past games, then six upcoming ones, the first of them too near for "hour before".
        val schedule = (-2..5).map { Game(90000 + it, bills, jets, null, Date(now + it * 24 * hour + hour / 2),
            GameType.REGULAR_SEASON, Status.SCHEDULED, null, listOf()) }
        val data = Data.getInstance()!!
        data.teamDetailsList.add(TeamDetails(bills, null, schedule))
        // Team 9's options turn on both start and hour-before alarms. This test ties start to the
        // fourth field, because the second run sets only that field and keeps only the start
        // alarms.
        data.notificationsData = listOf(
            NotificationData(null, 1, null, null, 9, null, null, "1,0,0,1", null),
            // Not cached: its details come from the server.
            NotificationData(null, 1, null, null, 17, null, null, "1,0,0,0", null),
            NotificationData(null, 0, "Buffalo Bills", "New York Jets", null, 4000, now - hour, "1,1,1,1", null))
        var finished = false
        // setupNotifications returns true, and the callback is what marks its asynchronous work as
        // done.
        assertTrue(NotificationConfig().setupNotifications(app()) { finished = true })
        assertTrue(Screen.waitFor { finished })

        // The id of each alarm is the "id" extra of the intent in its PendingIntent.
        val ids = { shadowOf(app().getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .map { shadowOf(it.operation).savedIntent.getIntExtra("id", 0) } }
        // Start alarms use game id plus 5000, for the first four upcoming Bills games, 90000 to
        // 90003.
        val starts = (0..3).map { 90000 + it + 5000 }
        // Hour-before alarms use game id plus 8000. Game 90000 is less than an hour away and gets
        // none, and 90004 does not take its place: the limit counts the first four upcoming games,
        // not four alarms.
        val hourBefore = listOf(90001, 90002, 90003).map { it + 8000 }
        // Team 17 only has hour-before on, over its first four games more than an hour ahead,
        // taken from the details that were fetched and added to teamDetailsList.
        val dolphins = data.teamDetailsList.last { it.team.id == 17 }.schedule
            .filter { it.date.time - now > hour }.take(4).map { it.id + 8000 }
        assertEquals((starts + hourBefore + dolphins).sorted(), ids().sorted())

        // The Dolphins are no longer followed and the Bills keep only the start: the other alarms go.
        data.notificationsData = listOf(NotificationData(null, 1, null, null, 9, null, null, "0,0,0,1", null))
        finished = false
        NotificationConfig().setupNotifications(app()) { finished = true }
        assertTrue(Screen.waitFor { finished })
        // Only the four start alarms remain, so setup also cancels alarms the new settings no
        // longer call for.
        assertEquals(starts, ids().sorted())
    }
}
