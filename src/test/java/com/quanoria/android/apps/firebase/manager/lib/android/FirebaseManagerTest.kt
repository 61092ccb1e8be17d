/*
 * Robolectric tests of FirebaseManager.shared, checked through the analytics and crashlytics
 * objects the tests read back. The first test points remote config at a temporary properties file
 * through a system property. It starts the main activity with a link intent and waits for one
 * config change, then checks the parsed values, the user id, the Play services user properties and
 * the logging calls. The second test sets Play services to need an update and expects the update
 * dialog at start. The third checks how keys and values are cut and rewritten.
 */
package com.quanoria.android.apps.firebase.manager.lib.android

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.ShadowGooglePlayServices
import app.dravivia.nflcalendar.controller.activity.MainActivity
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.UUID

/** The Firebase manager as the app (and its libraries) call it: FirebaseManager.shared. */
@RunWith(AppRunner::class)
class FirebaseManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A getter, so every read goes through Firebase.analytics.
     */
    private val analytics get() = Firebase.analytics

    /**
     * Params of the most recent event with this name. It throws if no such event was logged.
     */
    private fun lastEvent(name: String) = analytics.loggedEvents.last { it.name == name }.params!!

    @Test
    fun appStartIdentifiesTheUserChecksServicesFollowsTheLinkAndLoadsRemoteConfig() {
        // Trace of the file's lines: "motto =  kick off  " gives the key motto with the value
        // "kick off", both trimmed. "blank=   " is listed as a key but reads back as null.
        val file = folder.newFile("remote.properties").apply { writeText("remoteConfigId=rc-7\nmotto =  kick off  \nblank=   \n") }
        System.setProperty("firebase.remoteconfig.file", file.path)
        try {
            val manager = FirebaseManager.shared
            var changes = 0
            // The listener is registered before the activity is built, so the change made at start
            // is counted.
            manager.registerOnRemoteConfigChangeListener { changes++ }
            val link = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
                .setData(Uri.parse("https://links.example/game/42"))
            val main = Robolectric.buildActivity(MainActivity::class.java, link).setup()
            // Waits for the single config change made at start before reading any values.
            assertTrue(Screen.waitFor(10) { changes == 1 })
            assertEquals("rc-7", manager.remoteConfigId)
            assertEquals("kick off", manager.getRemoteConfigValue("motto"))
            assertNull(manager.getRemoteConfigValue("blank"))
            assertNull(manager.getRemoteConfigValue("missing"))
            assertEquals(setOf("remoteConfigId", "motto", "blank"), manager.remoteConfigKeys)

            // UUID.fromString throws on anything that is not a UUID, so this line acts as an
            // assertion.
            UUID.fromString(manager.userId)
            assertEquals(manager.userId, analytics.userId)
            assertEquals(manager.userId, Firebase.crashlytics.userId)
            // With the default Play services state, the user properties record "true" and
            // "SUCCESS".
            assertEquals("true", analytics.userProperties["MHasGoogleServices"])
            assertEquals("SUCCESS", analytics.userProperties["MGoogleServicesState"])
            assertTrue(ShadowLog.getLogsForTag("halo_firebase_lib").any { it.msg == "Received dynamic link (https://links.example/game/42)" })

            val error = IllegalStateException("boom")
            manager.logException(error)
            assertEquals(error, Firebase.crashlytics.recordedExceptions.last())
            manager.logSearchInput("bears")
            assertEquals("bears", lastEvent(FirebaseAnalytics.Event.SEARCH).getString(FirebaseAnalytics.Param.SEARCH_TERM))
            manager.logShareEvent("app")
            assertEquals("app", lastEvent(FirebaseAnalytics.Event.SHARE).getString(FirebaseAnalytics.Param.CONTENT_TYPE))
            manager.logScreenView("Standings")
            assertEquals("MStandings", lastEvent(FirebaseAnalytics.Event.SCREEN_VIEW).getString(FirebaseAnalytics.Param.SCREEN_NAME))
            main.pause().stop().destroy()
        } finally {
            // Cleared in finally, so a failed assert still leaves no file path behind for later
            // tests.
            System.clearProperty("firebase.remoteconfig.file")
        }
    }

    @Test
    fun playServicesThatTheUserCanUpdateAreOfferedAtAppStart() {
        // This state makes the start show the "Update Google Play services" dialog and sets
        // MHasGoogleServices to "false".
        ShadowGooglePlayServices.state = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Screen.waitFor(5) { ShadowDialog.getShownDialogs().any { "Update Google Play services" in Screen.texts(it.window!!.decorView) } })
        assertEquals("false", analytics.userProperties["MHasGoogleServices"])
        main.pause().stop().destroy()
    }

    @Test
    fun keysAndValuesAreTrimmedToTheAnalyticsLimits() {
        val manager = FirebaseManager.shared
        // Trace: the key gets "M" in front and is cut to 24 characters. Dots in the value become
        // underscores, so "v1.2.3" becomes "v1_2_3".
        manager.logSettings("abcdefghijklmnopqrstuvwxyz", "v1.2.3")
        assertEquals("v1_2_3", analytics.userProperties["Mabcdefghijklmnopqrstuvw"]) // "M" + 23 = 24 characters
        manager.logSettings("short", "x".repeat(40))
        // A 40-character value is cut to 36.
        assertEquals("x".repeat(36), analytics.userProperties["Mshort"])
        manager.logScreenView("s".repeat(40))
        // The screen name is cut to 36 characters in total, "M" plus 35.
        assertEquals("M" + "s".repeat(35), lastEvent(FirebaseAnalytics.Event.SCREEN_VIEW).getString(FirebaseAnalytics.Param.SCREEN_NAME))
        manager.logShareEvent("a.b" + "y".repeat(40))
        // The share content type has its dots replaced and is cut to 36 characters: "a_b" plus 33
        // y's.
        assertEquals("a_b" + "y".repeat(33), lastEvent(FirebaseAnalytics.Event.SHARE).getString(FirebaseAnalytics.Param.CONTENT_TYPE))
    }
}
