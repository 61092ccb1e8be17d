/*
 * Opens a team's details screen over a started main screen and checks the team name, logo and
 * schedule. In the schedule, the first game after now must be marked, scrolled into view and able
 * to open its day. The test then toggles favourite and alerts from the toolbar menu, reading
 * favourites back from Room and alerts from the server settings of the push token. A second case
 * opens an id that can't be loaded and expects the failure dialog with the progress bar hidden.
 */
package app.dravivia.nflcalendar

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.activity.TeamDetailsActivity
import app.dravivia.nflcalendar.controller.adapters.TeamDetailsScheduleAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.model.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** A team's logo, name and schedule with the next game; favourite and alerts from the menu. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class TeamDetailsTest {

    @Test
    fun teamScreenShowsScheduleAndTogglesFavouriteAndAlerts() {
        val main = startMain()
        saveTimes(main, R.id.dialogNotification1OptionSwitch)
        val intent = Intent(main, TeamDetailsActivity::class.java).putExtra("team_id", 9)
        val controller = Robolectric.buildActivity(TeamDetailsActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.teamDetailsRecyclerView)
        // Rows arrive after the schedule loads in the background, so the looper runs until the
        // list has children.
        assertTrue(Screen.waitFor { list.childCount > 0 })
        assertEquals("Buffalo Bills", activity.findViewById<TextView>(R.id.teamDetailsTeamNameTv).text)
        assertNotNull(activity.findViewById<ImageView>(R.id.teamDetailsLogo).drawable)

        val games = (list.adapter as TeamDetailsScheduleAdapter).games
        // The data must hold a future game of team 9; with none, next is -1 and games[next]
        // throws.
        val next = games.indexOfFirst { it.date.after(Date()) }
        assertTrue(games.all { it.homeTeam.id == 9 || it.awayTeam.id == 9 } && games[next].isNext)
        val layout = list.layoutManager as LinearLayoutManager
        // The screen scrolls by itself so that the next game lies between the first and last
        // visible rows.
        assertTrue(next in layout.findFirstVisibleItemPosition()..layout.findLastVisibleItemPosition())
        val row = layout.findViewByPosition(next)!!.findViewById<View>(R.id.teamDetailsScheduleMainLayout)
        assertEquals(ContextCompat.getColor(activity, R.color.colorCalendarSelect), (row.background as ColorDrawable).color)
        row.performClick()
        // The click starts the main screen with the game's date under the "date" extra, read here
        // from the next started intent.
        val day = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, day.component!!.className)
        assertEquals(games[next].date, day.getSerializableExtra("date"))

        val favourites = { runBlocking(Dispatchers.IO) { AppDatabase.getInstance(activity)!!.notificationDataDao().getFavouriteTeams() }.map { it.teamId } }
        val favourite = { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_fav).icon }
        shadowOf(activity).clickMenuItem(R.id.action_fav)
        // The favourite is written off the main thread, so the wait covers both the Room row and
        // the icon's drawable resource.
        assertTrue(Screen.waitFor { favourites() == listOf(9) && shadowOf(favourite()).createdFromResId == R.drawable.ico_favourite_on })
        shadowOf(activity).clickMenuItem(R.id.action_fav)
        // A second click undoes it: no favourite rows remain and the icon turns to the gray off
        // state.
        assertTrue(Screen.waitFor { favourites().isEmpty() && shadowOf(favourite()).createdFromResId == R.drawable.ico_favourite_off_gray })

        val token = CalendarApplication.instance.firebaseToken!!
        shadowOf(activity).clickMenuItem(R.id.action_alerts)
        // The alerts item sends the team to the server, so the token's settings then list only
        // team 9.
        assertTrue(Screen.waitFor { serverSettings(token)["teams"].toString() == "[9]" })
        controller.pause().stop().destroy()
        // Destroying the activity must cancel its ioScope.
        assertFalse(activity.ioScope.isActive)
    }

    @Test
    fun aTeamThatCannotBeLoadedSaysSo() {
        val main = startMain()
        val intent = Intent(main, TeamDetailsActivity::class.java).putExtra("team_id", 999)
        val activity = Robolectric.buildActivity(TeamDetailsActivity::class.java, intent).setup().get()
        // Id 999 can't be loaded, so the screen shows a dialog with the failure text instead of
        // rows.
        assertTrue(Screen.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(activity.getString(R.string.team_details_failed)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.teamDetailsProgressBar).visibility)
    }
}
