/*
 * Tests of LifecycleManager.shared. The first test registers four app-start listeners with
 * different modes and priorities. It then drives the main and calendar activities through a start
 * and several leave-and-return cycles. It checks which listeners run, in what order, and how a
 * pending result holds the rest back until its completion is called. The second test covers
 * counters that fire after a number of calls, after a minimum time, or after a minimum time shared
 * by several counters. The helpers idle the main looper after each pause, stop or resume so the
 * manager's posted work runs first.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.os.Looper
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.activity.CalendarActivity
import app.dravivia.nflcalendar.controller.activity.MainActivity
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartMode
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** The lifecycle manager started by androidx.startup, as the libraries call it: LifecycleManager.shared. */
@RunWith(AppRunner::class)
class LifecycleManagerTest {
    private val manager get() = LifecycleManager.shared

    /**
     * Runs main-looper work due within one second of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The user leaves the app and comes back. */
    private fun leaveAndComeBack(screen: ActivityController<*>) {
        screen.pause().stop()
        idle()
        screen.restart().resume()
        idle()
    }

    @Test
    fun appStartListenersRunByModeAndPriorityAndWaitForAPendingResult() {
        val calls = mutableListOf<String>()
        var pending: (() -> Unit)? = null
        // Each listener records its name and returns the result it was given. The pending one also
        // keeps its completion. Registering in also lets the listener itself be returned, so it
        // can be unregistered at 378.
        fun register(name: String, mode: AppStartMode, result: AppStartResult = AppStartResult.NoAction) =
            LifecycleManager.OnAppStartListener { _, completion ->
                calls += name
                if (result == AppStartResult.DisplayingDataWithPendingResult) pending = completion
                result
            }.also { manager.registerOnAppStartListener(it, mode) }
        register("after 0.3", AppStartMode.CallAfterMoreImportantActions(0.3))
        register("if free 0.5", AppStartMode.CallIfNoMoreImportantActions(0.5))
        register("pending 0.95", AppStartMode.CallAfterMoreImportantActions(0.95), AppStartResult.DisplayingDataWithPendingResult)
        val always = register("always", AppStartMode.CallAlways)
        // Priority 1.5 is rejected, while 0.3, 0.5 and 0.95 are accepted.
        assertThrows(IllegalArgumentException::class.java) { register("bad", AppStartMode.CallIfNoMoreImportantActions(1.5)) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.waitFor(1) { false }
        assertEquals("app.dravivia.nflcalendar", manager.appId)
        assertSame(main.get(), manager.currentActivity)
        // Trace: "always" runs first, then the 0.95 listener, which returns a pending result.
        // Neither lower-priority listener has run yet.
        assertEquals(listOf("always", "pending 0.95"), calls)
        // No app-start date is recorded while a result is still pending.
        assertNull(manager.lastAppStartDate)
        pending!!()
        // Only listeners that asked to run after more important actions follow a pending result.
        assertEquals(listOf("always", "pending 0.95", "after 0.3"), calls)
        // Calling the completion records the app-start date.
        assertNotNull(manager.lastAppStartDate)

        // The next start is skipped, so the return below adds no calls.
        manager.cancelNextAppStart()
        leaveAndComeBack(main)
        assertEquals(3, calls.size)

        // The app comes back on a screen where app-start actions are disabled.
        manager.disableOnAppStartInActivity(CalendarActivity::class)
        // The main activity goes to the background, and the calendar activity becomes the
        // foreground screen.
        main.pause().stop()
        idle()
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java).setup()
        // runningActivities lists the activities in the order they started, and the calendar one
        // is current. No listener runs because app-start actions are disabled in CalendarActivity.
        assertEquals(listOf(main.get(), calendar.get()), manager.runningActivities)
        assertSame(calendar.get(), manager.currentActivity)
        assertEquals(3, calls.size)
        calendar.pause().stop().destroy()
        idle()
        // Once the calendar activity is destroyed, the main activity is current again. Resuming it
        // counts as an app start.
        assertSame(main.get(), manager.currentActivity)
        main.restart().resume()
        idle()
        assertEquals(listOf("always", "pending 0.95"), calls.drop(3))
        // The completion adds "after 0.3" again, making six calls. That is why the check at 380
        // drops six.
        pending!!()

        // An unregistered listener is not called at the next app start.
        manager.unregisterOnAppStartListener(always)
        leaveAndComeBack(main)
        // With "always" unregistered, only the 0.95 listener runs, and its pending result holds
        // back the others.
        assertEquals(listOf("pending 0.95"), calls.drop(6))
        main.pause().stop().destroy()
    }

    @Test
    fun countersNeedTheirCallsAndTimeAndShareOneMinimumTime() {
        val calls = manager.getCounter("calls", minNumberOfCalls = 3)
        // Trace with a minimum of 3 calls: the third update fires, and the count starts again, so
        // the fourth is false again.
        assertEquals(listOf(false, false, true, false), List(4) { calls.update() })
        // The count is kept, so the next launch's counter goes on from it.
        assertEquals(listOf(false, true), List(2) { manager.getCounter("calls", minNumberOfCalls = 3).update() })
        // A negative call count is rejected.
        assertThrows(IllegalArgumentException::class.java) { manager.getCounter("bad", minNumberOfCalls = -1) }

        val timed = manager.getCounter("timed", minTime = 300.milliseconds)
        assertFalse(timed.update()) // the first call starts the clock
        Thread.sleep(400)
        // 400 ms exceed the 300 ms minimum, so this update fires. Firing restarts the clock, so
        // the next update returns false.
        assertTrue(timed.update())
        assertFalse(timed.update())

        // Any counter firing restarts the wait shared by all of them.
        val a = manager.getCounter("a", sharedMinTime = 300.milliseconds)
        val b = manager.getCounter("b", sharedMinTime = 300.milliseconds)
        // || short-circuits. a returns false here, so b.update also runs, and both counters start.
        assertFalse(a.update() || b.update())
        Thread.sleep(400)
        assertTrue(a.update())
        // b's own first call was 400 ms ago, but a's firing just restarted the shared wait.
        assertFalse(b.update())
        Thread.sleep(400)
        assertTrue(b.update())
    }
}
