/*
 * Fetches the NFL team list through HttpRequest and waits for the callback with Screen.waitFor.
 * For each served name it checks that TeamLogos returns a drawable id other than no_logo and that
 * the id actually loads. Matching is exact: a different case, a trailing space, a partial name or
 * an empty string each fall back to no_logo.
 */
package app.dravivia.sportcalendarcore.data.parsing

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.sportcalendarcore.R
import app.dravivia.sportcalendarcore.data.constant.League
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.network.HttpRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A team's name gives its bundled logo; any other name gives no_logo. */
@RunWith(AppRunner::class)
class TeamLogosTest {

    @Test
    fun everyServedTeamHasItsBundledLogo() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        var teams: List<Team>? = null
        // The callback arrives later, so teams stays null until the answer comes; waitFor polls
        // for it and the assert fails if it never does.
        HttpRequest().allTeams(League.NFL, { teams = it })
        assertTrue(Screen.waitFor { teams != null })
        assertEquals(32, teams!!.size)
        for (team in teams!!) {
            val logo = TeamLogos().logoFromTeamName(team.name)
            assertNotEquals(team.name, R.drawable.no_logo, logo)
            // Besides differing from no_logo, the id has to resolve to a loadable drawable.
            assertNotNull(team.name, ResourcesCompat.getDrawable(resources, logo, null))
        }
        // The resource entry name shows exactly which file one team is mapped to.
        assertEquals("team_logo_9_buffalo_bills", resources.getResourceEntryName(TeamLogos().logoFromTeamName("Buffalo Bills")))
        for (name in listOf("buffalo bills", "Buffalo Bills ", "Buffalo", "")) {
            assertEquals(name, R.drawable.no_logo, TeamLogos().logoFromTeamName(name))
        }
        assertNotNull(ResourcesCompat.getDrawable(resources, R.drawable.no_logo, null))
    }
}
