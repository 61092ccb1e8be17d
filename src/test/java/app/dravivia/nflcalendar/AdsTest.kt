/*
 * Checks the app's three kinds of ads under AppRunner. An ad counts as shown when analytics logs a
 * screen_view whose screen_name ends in "Ad". A banner counts as shown when the first child of a
 * screen's adView container is an AdView whose tag is true. The first test checks the banner on
 * four screens, then presses the day pager on the main screen and expects nothing until the tenth
 * day change. The second expects an open-app ad only after the app has been stopped and restarted.
 */
package app.dravivia.nflcalendar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.RelativeLayout
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.activity.StandingsActivity
import app.dravivia.nflcalendar.controller.activity.TeamDetailsActivity
import app.dravivia.nflcalendar.controller.activity.TeamsAlertsActivity
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A banner in each screen's adView, an interstitial on the 10th day change, an open-app ad when the app comes back. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class AdsTest {

    /**
     * Keeps the logged events named screen_view, takes their screen_name and keeps the names
     * ending in "Ad", so "MInterstitialAd" counts and an ordinary screen name does not. Order and
     * repeats are kept, so comparing with a one-element list checks both which ad was shown and
     * that it was shown once.
     */
    private fun adsShown() = Firebase.analytics.loggedEvents.filter { it.name == "screen_view" }
        .mapNotNull { it.params?.getString("screen_name") }.filter { it.endsWith("Ad") }

    /**
     * Null when the container has no child or its first child is not an AdView; callers wait for
     * this rather than fail on it.
     */
    private fun banner(activity: Activity) = activity.findViewById<RelativeLayout>(R.id.adView).getChildAt(0) as? AdView

    /**
     * The interstitial count runs on main's day pager alone, so the other screens are closed
     * before it starts.
     */
    @Test
    fun bannerOnEveryScreenAndInterstitialOnTheTenthDayChange() {
        // Used only to read the expected banner unit id from resources.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Held apart from the list because it is used again for the day changes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // TeamDetailsActivity gets a "team_id" extra of 4, so it has a team to load.
        val screens = listOf(main, Robolectric.buildActivity(StandingsActivity::class.java).setup(),
            Robolectric.buildActivity(TeamsAlertsActivity::class.java).setup(),
            Robolectric.buildActivity(TeamDetailsActivity::class.java, Intent().putExtra("team_id", 4)).setup())
        for (screen in screens) {
            val activity = screen.get()
            // The activity's class name is the failure message, which names the screen whose
            // banner never had its tag set to true.
            assertTrue(activity.localClassName, Screen.waitFor(5) { banner(activity)?.tag == true })
            assertEquals(context.getString(R.string.ad_mob_banner_id), banner(activity)!!.adUnitId)
        }
        // drop(1) skips main, which stays alive for the day changes below.
        screens.drop(1).forEach { it.pause().stop().destroy() }

        // Opening the day pager counts as the first day change; eight more presses of "next" show nothing.
        val next = main.get().findViewById<Button>(R.id.calendarDayNextBtn)
        // Idling the main looper for one second after each press lets the press's posted work run
        // before the next one. The opening plus these eight presses makes nine day changes.
        repeat(8) { next.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // The banners loaded above must not have logged an "…Ad" event, or this fails.
        assertEquals(emptyList<String>(), adsShown())
        next.performClick()
        // This press is the tenth day change, so exactly one interstitial event is expected.
        assertTrue(Screen.waitFor(5) { adsShown() == listOf("MInterstitialAd") })
        main.pause().stop().destroy()
    }

    /**
     * This test has no day changes, so any ad event here comes from starting and restarting the
     * app.
     */
    @Test
    fun openAdWhenTheAppComesBackToTheForeground() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The condition is never true, so this always waits out the whole 2 and lets startup work
        // finish.
        Screen.waitFor(2) { false }
        // The first start only counts; leaving the app and coming back is the second one.
        assertEquals(emptyList<String>(), adsShown())
        // Pausing and stopping moves the app to the background, and the one-second idle lets the
        // stop's callbacks run.
        main.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Restarting and resuming brings the app back, which is its second start and is expected
        // to show exactly one open-app ad.
        main.restart().resume()
        assertTrue(Screen.waitFor(5) { adsShown() == listOf("MOpenAd") })
        main.pause().stop().destroy()
    }
}
