/*
 * Runs the shared AdvertViewer inside a real MainActivity under Robolectric. It presses the
 * library's dialogs and reads analytics screen_view events and user properties to see which ads
 * ran. Settings change through updateConfig and updateMode on the one shared instance, so reduced
 * ads, unlocked features and the ad-free window carry from call to call within a test. The three
 * tests cover the rewarded flows, then remote-config inline banners with the NoAds and Release
 * modes, then per-key click counters, AdConfigManagerImpl validation and the values used while ads
 * are reduced, and finally BooleanTimeSaverImpl windows.
 */
package com.quanoria.android.apps.ads.lib.android.main

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.activity.MainActivity
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.quanoria.android.apps.ads.lib.android.helpers.BooleanTimeSaverImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/** The ads library as an app calls it (AdvertViewer.shared), hosted by the app's main screen. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class AdvertViewerTest {
    /**
     * Holds the remote config file for the second test; the rule deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A getter, so every use reads AdvertViewer.shared anew instead of keeping one reference.
     */
    private val ads get() = AdvertViewer.shared

    /**
     * Ad screens are the screen_view events whose screen_name ends in Ad, kept in logging order.
     */
    private fun adsShown() = Firebase.analytics.loggedEvents.filter { it.name == "screen_view" }
        .mapNotNull { it.params?.getString("screen_name") }.filter { it.endsWith("Ad") }

    /** Waits for the dialog under [tag], returns its texts and presses its positive button. */
    private fun press(activity: FragmentActivity, tag: String): List<String> {
        // Looked up again on every call, because the fragment and its dialog may not exist yet
        // when press starts.
        val dialog = { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog }
        // Fails with the tag as its message when the dialog is not showing within the wait of 5.
        assertTrue(tag, Screen.waitFor(5) { dialog()?.isShowing == true })
        // The texts are read before the click, while the dialog is still up.
        val texts = Screen.texts(dialog()!!.window!!.decorView)
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.waitFor(1) { false }
        return texts
    }

    /**
     * Returns the builder unbuilt so each case can add its own setting before build.
     */
    private fun config() = AdvertViewer.Config.newBuilder().setBannerId("banner").setInterstitialId("interstitial")
        .setRewardedId("rewarded").setRewardedInterstitialId("rewarded-interstitial").setOpenId("open")

    @Test
    fun rewardedAdsReduceAdsUnlockAFeatureAndHideAds() {
        // setup takes the activity through create, start and resume, so the bottom banner
        // container exists before any ad call.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        val banner = activity.findViewById<RelativeLayout>(R.id.adView)
        Screen.waitFor(2) { false }
        // Every interstitial due is replaced by a rewarded one, and ads may follow each other at once.
        ads.updateConfig(config().setNumberOfInterstitialToShowRewardedInterstitial(1).setMinTimeBetweenAd(Duration.ZERO).build())

        var interstitialDone = false
        // With numberOfCalls 1 the first call is already due, and the config turns that
        // interstitial into a rewarded interstitial.
        ads.showInterstitialAdIfNeeded(numberOfCalls = 1) { interstitialDone = true }
        assertTrue(press(activity, "RewardedInterstitialAdSuccessDialog").contains("For the next 4 hours you will see fewer ads."))
        assertTrue(interstitialDone)
        assertEquals(listOf("MRewardedInterstitialAd"), adsShown())
        assertEquals(setOf(6), ads.getInlineBannerIndexes(10)) // every 4th row, 50 % fewer while reduced

        assertFalse(ads.isFeatureUnlocked("stats"))
        var unlocked: Boolean? = null
        ads.unlockFeatureIfNeeded("stats") { unlocked = it }
        assertTrue(press(activity, "RewardedAdDialog").contains("This feature is locked. Watch an ad to unlock it for 24 hours."))
        // The offer dialog alone leaves the callback unset; it is called only after the success
        // dialog.
        assertNull(unlocked)
        assertTrue(press(activity, "FeatureRewardedSuccessDialog").contains("This feature is now unlocked for 24 hours."))
        assertEquals(true, unlocked)
        assertTrue(ads.isFeatureUnlocked("stats"))
        // An unlock covers only the feature name it was given.
        assertFalse(ads.isFeatureUnlocked("other"))

        assertTrue(ads.getAdFreeState() is AdvertViewer.AdFreeState.NotActive)
        var showingAds: Boolean? = null
        ads.hideAdsForDurationIfNeeded { showingAds = it }
        assertTrue(press(activity, "RemoveAdsRewardedSuccessDialog").contains("For the next 8 hours no ads will appear."))
        assertEquals(false, showingAds)
        // One MRewardedAd entry is for the feature unlock and one for the ad-free reward, after
        // the earlier rewarded interstitial.
        assertEquals(listOf("MRewardedInterstitialAd", "MRewardedAd", "MRewardedAd"), adsShown())
        assertEquals(AdvertViewer.AdFreeState.Active, ads.getAdFreeState())
        assertEquals(0, banner.childCount)
        // While the ad-free window is active, a feature never unlocked counts as unlocked too.
        assertTrue(ads.isFeatureUnlocked("other"))
        main.pause().stop().destroy()
    }

    @Test
    fun remoteConfigInlineBannersAndModes() {
        val file = folder.newFile("remote.properties").apply { writeText("inlineBannerFrequency=3\n") }
        // Points remote config at this file, which sets the inline banner frequency to 3.
        System.setProperty("firebase.remoteconfig.file", file.path)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = main.get()
            // The app's config leaves the frequency to remote config (default every 4th row), fetched at app start.
            assertTrue(Screen.waitFor(10) { ads.getInlineBannerIndexes(10) == setOf(3, 6) })
            // Two rows are too few for any banner at this frequency.
            assertEquals(emptySet<Int>(), ads.getInlineBannerIndexes(2))

            // The row is attached to the content view before the banner load.
            val row = RelativeLayout(activity).also { activity.findViewById<ViewGroup>(android.R.id.content).addView(it) }
            ads.loadInlineBannerIfNeeded(row)
            val bottom = activity.findViewById<RelativeLayout>(R.id.adView)
            // A slot counts as loaded once its first child is an AdView whose tag is true, in both
            // the inline row and the bottom container.
            assertTrue(Screen.waitFor(5) { (row.getChildAt(0) as? AdView)?.tag == true && (bottom.getChildAt(0) as? AdView)?.tag == true })

            // NoAds empties both slots at once, counts as ad-free with every feature unlocked, and
            // sets the MshowingAds property to false.
            ads.updateMode(AdvertViewer.Mode.NoAds)
            assertEquals(0, row.childCount + bottom.childCount)
            assertEquals(AdvertViewer.AdFreeState.Active, ads.getAdFreeState())
            assertTrue(ads.isFeatureUnlocked("stats"))
            assertEquals("false", Firebase.analytics.userProperties["MshowingAds"])

            ads.updateMode(AdvertViewer.Mode.Release)
            // Back in Release, both slots load again and MshowingAds returns to true.
            assertTrue(Screen.waitFor(5) { (bottom.getChildAt(0) as? AdView)?.tag == true && row.childCount == 1 })
            assertEquals("true", Firebase.analytics.userProperties["MshowingAds"])
            main.pause().stop().destroy()
        } finally {
            // Cleared in finally so anything that runs later reads remote config without this
            // file.
            System.clearProperty("firebase.remoteconfig.file")
        }
    }

    @Test
    fun clickCountersValidationAndTheReducedAndAdFreeWindows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.waitFor(2) { false }
        var done = 0
        // Two clicks on standings and one on teams each stay below 3 on their own key.
        repeat(2) { ads.showInterstitialAdIfNeeded("standings", numberOfCalls = 3) { done++ } }
        ads.showInterstitialAdIfNeeded("teams", numberOfCalls = 3) { done++ }
        assertEquals(3, done) // nothing due (each key counts its own clicks): each caller goes on at once
        ads.showInterstitialAdIfNeeded("standings", numberOfCalls = 3) { done++ }
        assertEquals(3, done) // the 3rd click on one key waits for the ad
        assertTrue(Screen.waitFor(5) { done == 4 })
        assertEquals(listOf("MInterstitialAd"), adsShown())

        // The constructor validates the Config, so an out-of-range value throws while the manager
        // is built.
        fun manager(builder: AdvertViewer.Config.Builder) = AdConfigManagerImpl(AdvertViewer.Mode.Release, builder.build())
        // Each builder has exactly one value out of range: ad-free 59 minutes, reduction 30
        // minutes, unlock zero hours, banner frequency 0, a negative load timeout, and a negative
        // count or percent.
        for (bad in listOf(config().setAdFreeDuration(59.minutes), config().setAdReductionDuration(30.minutes),
                config().setFeatureUnlockDuration(0.hours), config().setInlineBannerFrequency(0),
                config().setLoadTimeout((-1).seconds), config().setNumberOfClicksToShowInterstitial(-1),
                config().setNumberOfFreezesToShowOpenAd(-1), config().setAdReductionAfterRewardedInterstitialInPercent(-1))) {
            assertThrows(IllegalArgumentException::class.java) { manager(bad) }
        }
        // With a configured click count of 0, a null caller count gives 0, while a caller count of
        // 3 is used as given.
        val m = manager(config().setAdFreeDuration(1.hours).setNumberOfClicksToShowInterstitial(0))
        assertEquals(0, m.getNumberOfClicksToShowInterstitial(null))
        assertEquals(3, m.getNumberOfClicksToShowInterstitial(3))
        m.reduceAdsForDuration()
        assertTrue(m.hasReducedAds && m.shouldShowAds)
        // After reduceAdsForDuration, the caller's 3 clicks become 5, banner frequency is 6,
        // freezes before an open ad are 3, and interstitials per rewarded interstitial are 6.
        assertEquals(listOf(5, 6, 3, 6), listOf(m.getNumberOfClicksToShowInterstitial(3), m.inlineBannerFrequency,
            m.numberOfFreezesToShowOpenAd, m.numberOfInterstitialToShowRewardedInterstitial))
        assertEquals(15.seconds, m.minTimeBetweenAd)
        m.hideAdsForDuration()
        // hideAdsForDuration switches shouldShowAds off even though the reduction is still on.
        assertFalse(m.shouldShowAds)
        // Debug mode supplies a banner id of its own from an empty builder, while Release with an
        // empty builder throws by the time bannerId is read.
        val debug = AdConfigManagerImpl(AdvertViewer.Mode.Debug, AdvertViewer.Config.newBuilder().build())
        assertEquals("ca-app-pub-3940256099942544/6300978111", debug.bannerId)
        assertThrows(IllegalArgumentException::class.java) { AdConfigManagerImpl(AdvertViewer.Mode.Release, AdvertViewer.Config.newBuilder().build()).bannerId }

        // A window lasts its duration, per key.
        val window = BooleanTimeSaverImpl("Window")
        // Opens a 300 ms window for key a only; b and null were never opened.
        window.unlock(300.milliseconds, "a")
        assertTrue(window.isUnlocked("a"))
        assertFalse(window.isUnlocked("b") || window.isUnlocked(null))
        // 400 ms outlasts the 300 ms window, so key a is locked again.
        Thread.sleep(400)
        assertFalse(window.isUnlocked("a"))
        main.pause().stop().destroy()
    }
}
