/*
 * Counts PlayCore log lines that mention requestInAppReview while the standings screen is paused
 * and resumed again and again. The resume done by setup counts as the first.
 */
package app.dravivia.nflcalendar

import app.dravivia.nflcalendar.controller.activity.StandingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/** The standings screen asks Play for the review flow on every 4th resume. */
@RunWith(AppRunner::class)
class RateTest {

    @Test
    fun reviewRequestedOnEveryFourthResume() {
        val standings = Robolectric.buildActivity(StandingsActivity::class.java).setup()
        val requests = { ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") } }
        // Resumes two and three ask for nothing. The fourth, just below, makes the first request.
        repeat(2) { standings.pause().resume() }
        assertEquals(0, requests())
        standings.pause().resume()
        assertEquals(1, requests())
        // Resumes five to seven add no request, and the eighth makes the second.
        repeat(3) { standings.pause().resume() }
        assertEquals(1, requests())
        standings.pause().resume()
        assertEquals(2, requests())
    }
}
