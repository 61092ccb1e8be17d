/*
 * Drives MessagingService directly. A received message must post a notification under
 * PUSH_NOTIFICATION_ID with the message's title and text, and on a channel registered with the
 * manager. A new token must make the app fetch that token's settings from the server into Data. A
 * random token is used, so the server has no settings for it before the PUT. The check polls every
 * 50 ms for up to ten seconds, then asserts once more, so a timeout fails with both values shown.
 */
package app.dravivia.nflcalendar

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** A push message posts a notification; a new token reloads the settings from the server. */
@RunWith(AppRunner::class)
class PushTest {

    @Test
    fun messagePostsNotificationAndNewTokenReloadsSettings() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Kickoff", "Bills at Jets")))
        val manager = app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looked up by the service's fixed notification id, so a notification posted under any
        // other id fails here.
        val posted = shadowOf(manager).getNotification(MessagingService.PUSH_NOTIFICATION_ID)
        assertEquals("Kickoff", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Bills at Jets", posted.extras.getString(Notification.EXTRA_TEXT))
        // getNotificationChannel returns null for a channel that was never created, which makes
        // this line throw.
        assertEquals(posted.channelId, manager.getNotificationChannel(posted.channelId).id)

        val token = UUID.randomUUID().toString()
        // Written to the server before onNewToken, so the fetch it starts finds these settings.
        putServerSettings(token, """{"time": ["start"], "teams": [7], "calendars": [31]}""")
        service.onNewToken(token)
        // This comparison uses data-class equality, which takes list order into account, unlike
        // isEqual.
        val expected = Notifications(mutableListOf(NotificationTime.START), mutableListOf(7), mutableListOf(31))
        val end = System.currentTimeMillis() + 10_000
        // The settings arrive asynchronously; the loop stops at the first match or after ten
        // seconds.
        while (Data.instance?.serverNotificationsData != expected && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(expected, Data.instance?.serverNotificationsData)
    }
}
