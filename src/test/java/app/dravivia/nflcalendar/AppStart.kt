package app.dravivia.nflcalendar

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric as its host (README): the application from the manifest, then the launcher
 * activity against the stand-in server; prints the texts on the screen and saves a screenshot.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        Screen.waitFor { gamesShown(activity) }
        Screen.waitFor(2) { false } // logos load in the background
        println(Screen.texts(activity).joinToString("\n"))
        val file = File(System.getProperty("screenshot", "target/screenshot.png"))
        Screen.screenshot(activity, file)
        println("Screenshot: ${file.absolutePath}")
    }

    /** The day on the screen has its games listed. */
    private fun gamesShown(activity: Activity): Boolean = Screen.lists(activity.window.decorView).any {
        it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) && (it.adapter?.itemCount ?: 0) > 0
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
