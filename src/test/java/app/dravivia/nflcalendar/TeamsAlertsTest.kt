/*
 * Opens the teams alerts list while the teams are held back and checks that it fills only after a
 * pause and resume. It then checks that a row's favourite button writes Room and swaps its icon,
 * and that the row's alert button updates the push token's server settings. Last, tapping the row
 * must open that team's details.
 */
package app.dravivia.nflcalendar

import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.controller.activity.TeamDetailsActivity
import app.dravivia.nflcalendar.controller.activity.TeamsAlertsActivity
import app.dravivia.nflcalendar.controller.adapters.TeamsAlertsAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Every team with its favourite and alert toggles. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class TeamsAlertsTest {

    @Test
    fun rowsToggleFavouriteAndAlert() {
        val main = startMain()
        saveTimes(main, R.id.dialogNotification1OptionSwitch)
        // Opened before the teams arrive: the list stays empty through a redraw, and fills on coming back.
        val teams = Data.instance!!.teamsList
        // The loaded teams are swapped for an empty list before the screen is built and put back
        // right after, so the screen starts with nothing to show.
        Data.instance!!.teamsList = listOf()
        val controller = Robolectric.buildActivity(TeamsAlertsActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.teamsAlertsRecyclerView)
        Data.instance!!.teamsList = teams
        list.requestLayout()
        // A condition that never holds just runs the looper for one second, and a redraw alone
        // must leave the list empty.
        Screen.waitFor(1) { false }
        assertEquals(0, list.childCount)
        // Resuming again picks up the restored teams.
        controller.pause().resume()
        assertTrue(Screen.waitFor { list.childCount > 0 })
        val adapter = list.adapter as TeamsAlertsAdapter
        assertEquals(Data.instance!!.teamsList, adapter.collection)
        // The holder is looked up afresh on each use, so checks made after a click read whichever
        // holder then shows position 1.
        val row = { list.findViewHolderForAdapterPosition(1) as TeamsAlertsAdapter.ViewHolder }
        val team = adapter.collection[1]
        assertEquals(team.name, row().teamNameTv.text)

        row().favouriteBtn.performClick()
        assertTrue(Screen.waitFor { shadowOf(row().favouriteBtn.drawable).createdFromResId == R.drawable.ico_favourite_on })
        val favourites = runBlocking(Dispatchers.IO) { AppDatabase.getInstance(activity)!!.notificationDataDao().getFavouriteTeams() }
        assertEquals(listOf(team.id), favourites.map { it.teamId })

        val token = CalendarApplication.instance.firebaseToken!!
        row().notificationBtn.performClick()
        // The alert state is read from the button's background rather than its drawable. Once it
        // is on, the server lists only this team.
        assertTrue(Screen.waitFor { shadowOf(row().notificationBtn.background).createdFromResId == R.drawable.ico_alert_on })
        assertEquals("[${team.id}]", serverSettings(token)["teams"].toString())

        row().itemView.performClick()
        // The row tap starts the details screen with the team id under "team_id".
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(TeamDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(team.id, details.getIntExtra("team_id", 0))
        controller.pause().stop().destroy()
        assertFalse(activity.ioScope.isActive)
    }
}
