/*
 * Drives the notification settings dialogs end to end. The global dialog in the drawer must send
 * the chosen times to the server, keep them in Data and cache them in Room. The bell on an
 * upcoming game must add that game to the server's calendars. The top-level helpers below are
 * shared with other tests in this package. startMain waits for the push token and the teams, and
 * saveTimes sets the dialog's switches and waits for the progress dialog to close. serverSettings
 * and putServerSettings call the server's notification/{token}/ endpoint at the URL AppRunner puts
 * in a system property, and app returns the application.
 */
package app.dravivia.nflcalendar

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.adapters.DailyScheduleAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.NotificationsRoomDataSource
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telviro.progressdialoglibrary.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The notification settings dialogs, saved to the server and cached in Room, with a progress dialog. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class NotificationSettingsTest {

    @Test
    fun globalDialogFromDrawerSavesToServerAndCache() {
        val main = startMain()
        // Checking only these two switches must save before_start_15 and end, in that order.
        val dialog = saveTimes(main, R.id.dialogNotification1ptionSwitch, R.id.dialogNotification3OptionSwitch)
        assertTrue(!dialog.isShowing)
        val token = CalendarApplication.instance.firebaseToken!!
        // The server's JSON array is compared as text, so both the order and the spelling of the
        // time names matter.
        assertEquals("[\"before_start_15\",\"end\"]", serverSettings(token)["time"].toString())
        val saved = listOf(NotificationTime.BEFORE_START_15, NotificationTime.END)
        // The copy held in memory and the copy cached in Room (below) must both hold the same
        // list, in the same order.
        assertEquals(saved, Data.instance!!.serverNotificationsData!!.times)
        val cached = runBlocking(Dispatchers.IO) { NotificationsRoomDataSource(main).get() }
        assertEquals(saved, cached!!.times)
    }

    @Test
    fun gameBellSubscribesTheGame() {
        val main = startMain()
        // One save with a single switch on is done before the bell is pressed.
        saveTimes(main, R.id.dialogNotification1OptionSwitch)
        var list: RecyclerView? = null
        // The index of the first game without a score, or -1 when the list has no
        // DailyScheduleAdapter or no such game.
        val upcoming = { rv: RecyclerView -> (rv.adapter as? DailyScheduleAdapter)?.gamesList?.indexOfFirst { it.score == null } ?: -1 }
        // The pager keeps tomorrow's page beside today's, so a game not yet started is at hand.
        assertTrue(Screen.waitFor { list = Screen.lists(main.findViewById(R.id.container)).firstOrNull { upcoming(it) >= 0 }; list != null })
        // list is a var captured by the lambda above, so it is read with !! once the wait has
        // succeeded.
        val adapter = list!!.adapter as DailyScheduleAdapter
        val position = upcoming(list!!)
        val game = adapter.gamesList[position]
        val token = CalendarApplication.instance.firebaseToken!!
        bell(list!!, position).performClick()
        // The bell's background switching to ico_alert_on shows the subscription went through.
        assertTrue(Screen.waitFor { shadowOf(bell(list!!, position).background).createdFromResId == R.drawable.ico_alert_on })
        // The server's calendars must hold exactly this game's id.
        assertEquals("[${game.id}]", serverSettings(token)["calendars"].toString())
    }

    /**
     * findViewHolderForAdapterPosition is null when that row is not laid out, and the !! then
     * throws.
     */
    private fun bell(list: RecyclerView, position: Int): View =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.gameItemNotificationBtn)
}

/** Starts the launcher screen and lets the push token and the teams arrive. */
internal fun startMain(): MainActivity {
    // Both the token and the teams arrive asynchronously, and callers need them before they save
    // or read settings.
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertTrue(Screen.waitFor { CalendarApplication.instance.firebaseToken != null && Data.instance!!.teamsList.isNotEmpty() })
    return main
}

/** Opens the drawer's notification settings, leaves only [switches] checked and presses Save. */
internal fun saveTimes(main: MainActivity, vararg switches: Int): AlertDialog {
    // The drawer is opened before the menu item is run, as a user would do.
    main.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
    main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.navigationItemNotifications, 0)
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // All eight switches of the dialog, with their ids as they are named in the resources.
    val all = listOf(R.id.dialogNotification1ptionSwitch, R.id.dialogNotification2ptionSwitch, R.id.dialogNotification3ptionSwitch,
        R.id.dialogNotification1OptionSwitch, R.id.dialogNotification2OptionSwitch, R.id.dialogNotification3OptionSwitch,
        R.id.dialogNotification4OptionSwitch, R.id.dialogNotification5OptionSwitch)
    for (id in all) {
        val switch = dialog.findViewById<SwitchCompat>(id)!!
        // performClick toggles a switch, so clicking only when its state differs leaves exactly
        // the switches in [switches] checked.
        if (switch.isChecked != (id in switches)) switch.performClick()
    }
    dialog.findViewById<Button>(R.id.dialogNotificationSaveBtn)!!.performClick()
    // Done means the latest dialog is a ProgressDialog that is no longer showing. If the latest
    // dialog is anything else the condition stays false and the wait goes on.
    assertTrue(Screen.waitFor { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false })
    return dialog
}

/** The settings the stand-in server holds for [token], as GET notification/{token}/ answers. */
internal fun serverSettings(token: String): JsonObject = request("GET", token, null)

internal fun putServerSettings(token: String, body: String): JsonObject = request("PUT", token, body)

/**
 * The base URL comes from the "notifications.api.url" system property that AppRunner sets from
 * StubServer. A body, when given, is sent as JSON.
 */
private fun request(method: String, token: String, body: String?): JsonObject {
    val connection = URL(System.getProperty("notifications.api.url") + "notification/$token/").openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    // HttpURLConnection throws on an error status when the input stream is read, so a failed
    // request fails the test instead of returning an empty object.
    return connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject }
}

/**
 * The application context is cast to CalendarApplication; the caller's expected type picks it.
 */
internal fun app(): CalendarApplication = ApplicationProvider.getApplicationContext()
