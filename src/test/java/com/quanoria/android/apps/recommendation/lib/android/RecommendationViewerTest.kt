/*
 * Tests of the recommendation library. The first test seeds the lifecycle preferences so the
 * more-apps counter is already due, and makes a viewer with more apps enabled. It starts the main
 * activity and waits for two loads, then follows several returns to the app. On those returns the
 * more-apps screen opens, its rows' buttons open their links, and closing it finishes it. The same
 * test checks the rate prompt's third-call rule. The second test checks AppInfo's validation and
 * link choice, and the data manager's 24-hour cache in shared preferences. The expected names come
 * from the apps list the loader receives in this test setup.
 */
package com.quanoria.android.apps.recommendation.lib.android

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.activity.MainActivity
import com.quanoria.android.apps.recommendation.lib.android.more.AppInfo
import com.quanoria.android.apps.recommendation.lib.android.more.MoreAppsDataManagerImpl
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.quanoria.android.apps.recommendation.lib.android.view.MainActivity as MoreAppsActivity

/** The more-apps screen at app start and the rate prompt, as an app with more apps enabled calls them. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class RecommendationViewerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Unlike the lifecycle test's helper, this one waits through Screen.waitFor after resuming, so
     * an activity started on the return is recorded before the caller reads it.
     */
    private fun leaveAndComeBack(screen: ActivityController<*>) {
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.restart().resume()
        Screen.waitFor(1) { false }
    }

    @Test
    fun moreAppsFromTheServerShowAtTheStartTheirCounterAllowsAndOpenAnApp() {
        // A user who has opened the app 14 times over eight days: the next start with loaded data may show more apps.
        context.getSharedPreferences("lifecycle-lib-android", Context.MODE_PRIVATE).edit().putInt("numberOfCalls_moreApps", 14)
            .putLong("lastTime_moreApps", System.currentTimeMillis() - 8 * 24 * 3600_000L).commit()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A second viewer made here. Its load counts toward the two at 461.
        RecommendationViewerImpl(moreAppsEnabled = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val loads = { ShadowLog.getLogsForTag("halo_recommendation").count { it.msg.startsWith("Loaded new apps info") } }
        assertTrue(Screen.waitFor(10) { loads() == 2 }) // the app's viewer and this one
        assertNull(shadowOf(main.get()).nextStartedActivity) // nothing loaded yet when the first start asked

        // On the return start the data is loaded and the counter is due, so the more-apps activity
        // is started.
        leaveAndComeBack(main)
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(MoreAppsActivity::class.java.name, started.component!!.className)
        // The more-apps activity is built from the intent the main activity started.
        val more = Robolectric.buildActivity(MoreAppsActivity::class.java, started).setup()
        Screen.waitFor(1) { false }
        val texts = Screen.texts(more.get())
        assertTrue(texts.toString(), texts.containsAll(listOf("Hockey Dates", "Courtside Schedule", "4.3",
            "Basketball fixtures, scores and standings at a glance.", "Diamond Day", "New")))
        val list = more.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Clicks the open button of the first two rows and reads each started intent's action and
        // data. The market and web URLs match the appLink rule checked in the second test.
        val links = (0..1).map { position ->
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.openButton).performClick()
            shadowOf(more.get()).nextStartedActivity.let { it.action to it.dataString }
        }
        assertEquals(listOf(Intent.ACTION_VIEW to "market://details?id=com.example.hockeydates",
            Intent.ACTION_VIEW to "https://links.apps.example/courtside"), links)
        more.get().findViewById<android.view.View>(R.id.closeButton).performClick()
        // The close button finishes the more-apps activity.
        assertTrue(more.get().isFinishing)
        more.pause().stop().destroy()

        // The counter starts again: the next start shows nothing.
        leaveAndComeBack(main)
        assertNull(shadowOf(main.get()).nextStartedActivity)

        // The rate prompt asks Play for the review flow on every 3rd call.
        val reviews = { ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") } }
        // The first two of three calls request no review.
        repeat(2) { RecommendationViewer.shared.showRateDialogIfNeeded(main.get(), 3) }
        Screen.waitFor(1) { false }
        assertEquals(0, reviews())
        RecommendationViewer.shared.showRateDialogIfNeeded(main.get(), 3)
        // The third call logs requestInAppReview under the PlayCore tag.
        assertTrue(Screen.waitFor(2) { reviews() == 1 })
        main.pause().stop().destroy()
    }

    @Test
    fun appInfoChecksAndTheDayLongCache() {
        // A valid AppInfo with rating 5.0 and no firebaseUrl.
        val app = AppInfo("com.example.a", "images.example/a.png", "A", "About A", 5.0, null)
        // With no firebaseUrl, appLink is the market link for the domain. With a firebaseUrl set,
        // appLink is that URL.
        assertEquals("market://details?id=com.example.a", app.appLink)
        assertEquals("https://links.example/a", app.copy(firebaseUrl = "https://links.example/a").appLink)
        assertEquals(1.0, app.copy(rating = 1.0).rating)
        // Each case throws: a blank or empty string, a rating of 0.9 or 5.1, or a blank
        // firebaseUrl. Ratings of 1.0 and 5.0 pass, and firebaseUrl may be null.
        for (bad in listOf<() -> AppInfo>({ app.copy(domain = " ") }, { app.copy(imageUrl = "") }, { app.copy(name = "") },
                { app.copy(description = "\t") }, { app.copy(rating = 0.9) }, { app.copy(rating = 5.1) }, { app.copy(firebaseUrl = " ") })) {
            assertThrows(IllegalArgumentException::class.java) { bad() }
        }

        // A separate preferences file, so this cache starts empty.
        val prefs = context.getSharedPreferences("recommendation-cache-test", Context.MODE_PRIVATE)
        // Courtside Schedule, listed in the first test, is absent from this list, where
        // com.example.courtside is passed as the second argument.
        val first = MoreAppsDataManagerImpl(prefs, "com.example.courtside")
        assertNull(first.appsInfo)
        // true means a load from the loader happened.
        assertTrue(runBlocking { first.loadAppsInfoIfNeeded() })
        assertEquals(listOf("Hockey Dates", "Diamond Day", "Gridiron Notes"), first.appsInfo!!.map { it.name })
        // The next launch starts from the stored list and doesn't ask the server within 24 hours.
        val next = MoreAppsDataManagerImpl(prefs, "com.example.courtside")
        assertEquals(first.appsInfo, next.appsInfo)
        assertFalse(runBlocking { next.loadAppsInfoIfNeeded() })
        // Moves the stored load time back 25 hours, past the 24-hour window, so the next call
        // loads again.
        prefs.edit().putLong("loadDate", System.currentTimeMillis() - 25 * 3600_000L).commit()
        assertTrue(runBlocking { next.loadAppsInfoIfNeeded() })
        // The stored load time is refreshed to within a minute of now.
        assertTrue(System.currentTimeMillis() - prefs.getLong("loadDate", 0) < 60_000)
    }
}
