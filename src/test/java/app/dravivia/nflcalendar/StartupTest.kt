/*
 * Stores a known push token in shared preferences and puts settings for that token on the
 * notifications server. It then starts the main screen and checks that start reads the token,
 * loads those settings into both Data and Room, and sets up the lifecycle, recommendation and
 * advert singletons. The PUT must succeed before the activity is built, because start reads the
 * settings.
 */
package app.dravivia.nflcalendar

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.NotificationsRoomDataSource
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.recommendation.lib.android.RecommendationViewer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL

/** The app's start gets the push token and loads that token's server settings into Data and Room. */
@RunWith(AppRunner::class)
class StartupTest {

    @Test
    fun startLoadsTheServerSettingsOfThePushToken() {
        val app = ApplicationProvider.getApplicationContext<CalendarApplication>()
        // An install whose push token is already known (where the messaging stand-in keeps it), with settings on the server.
        app.getSharedPreferences("firebase-messaging", Context.MODE_PRIVATE).edit().putString("token", "startup-token").commit()
        // The server address comes from the notifications.api.url system property, and the path is
        // notification/<token>/ with the token stored above.
        val put = URL(System.getProperty("notifications.api.url") + "notification/startup-token/").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.setRequestProperty("Content-Type", "application/json")
        put.outputStream.use { it.write("""{"time":["start"],"teams":[4],"calendars":[7]}""".toByteArray()) }
        assertEquals(200, put.responseCode)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // Start loads the settings off the main thread, so the looper runs until Data holds
            // them.
            assertTrue(Screen.waitFor { Data.instance?.serverNotificationsData != null })
            assertEquals("startup-token", app.firebaseToken)
            // The JSON's time "start" becomes NotificationTime.START, and the teams and calendars
            // carry over as lists.
            val expected = Notifications(mutableListOf(NotificationTime.START), mutableListOf(4), mutableListOf(7))
            assertEquals(expected, Data.instance!!.serverNotificationsData)
            // Reading the same value back through Room shows it was stored as well as kept in
            // Data.
            assertEquals(expected, runBlocking(Dispatchers.IO) { NotificationsRoomDataSource(app).get() })
            assertSame(app, LifecycleManager.shared.appContext)
            assertNotNull(RecommendationViewer.shared)
            assertNotNull(AdvertViewer.shared)
        } finally {
            // Destroys the activity even when an assertion above has failed.
            controller.pause().stop().destroy()
        }
    }
}
