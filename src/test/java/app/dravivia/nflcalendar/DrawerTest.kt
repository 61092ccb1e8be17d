/*
 * Checks that each item in the drawer of the main screen, and the two toolbar menu actions, does
 * its job. The local pick helper opens the drawer, lets the main looper run, selects an item and
 * lets the looper run again. It then asserts the drawer has closed and returns the activity intent
 * the item started. Share, more apps and rate us must send the expected action, type and text or
 * link. Three items must open their screens, and Notifications must start nothing and open the
 * settings dialog instead.
 */
package app.dravivia.nflcalendar

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.dravivia.nflcalendar.controller.activity.CalendarActivity
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.activity.StandingsActivity
import app.dravivia.nflcalendar.controller.activity.TeamsAlertsActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The drawer's items and the toolbar menu. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class DrawerTest {

    @Test
    fun drawerAndToolbarItemsStartTheirScreens() {
        // The notification permission is granted first, so the run goes ahead with it already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // nextStartedActivity removes the intent it returns, so each call sees only what its own
        // item started, and null means it started nothing.
        fun pick(item: Int): Intent? {
            drawer.openDrawer(GravityCompat.START)
            // One second of looper time lets the drawer finish opening, and after the item, lets
            // it finish closing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Every item, including ones that only open a dialog, must leave the drawer closed.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return shadowOf(main).nextStartedActivity
        }

        val share = pick(R.id.navigationItemShareApp)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT))
        val moreApps = pick(R.id.navigationItemMoreApplications)!!
        // Action and link are compared as one pair, so a mismatch shows both values.
        assertEquals(Intent.ACTION_VIEW to main.getString(R.string.more_apps_link), moreApps.action to moreApps.dataString)
        val rate = pick(R.id.navigationItemRateUs)!!
        assertEquals(Intent.ACTION_VIEW to main.getString(R.string.app_link), rate.action to rate.dataString)
        assertEquals(StandingsActivity::class.java.name, pick(R.id.navigationItemStandings)!!.component!!.className)
        assertEquals(TeamsAlertsActivity::class.java.name, pick(R.id.navigationItemTeamsAndAlerts)!!.component!!.className)
        assertEquals(CalendarActivity::class.java.name, pick(R.id.navigationItemCalendar)!!.component!!.className)
        // Notifications starts no activity; the latest dialog must be the settings dialog with its
        // Save button.
        assertNull(pick(R.id.navigationItemNotifications))
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialogNotificationSaveBtn))

        // The toolbar's menu items go through the shadow's clickMenuItem, not the drawer.
        shadowOf(main).clickMenuItem(R.id.action_calendar)
        assertEquals(CalendarActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(main).clickMenuItem(R.id.action_standings)
        assertEquals(StandingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
