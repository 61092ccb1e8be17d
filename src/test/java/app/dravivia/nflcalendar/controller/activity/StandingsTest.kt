/*
 * Reads the standings list through the adapter's items, with headers as "# title" and teams as
 * their ids, while picking the three segments and rotating. The first case uses the server's 32
 * teams. It checks all teams by position, then two conferences, then eight divisions, then the
 * long landscape rows and a tap through to the team's details. The second case sets five hand-made
 * rows to trace how groups are titled and ordered, including ids that get no title.
 */
package app.dravivia.nflcalendar.controller.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.adapters.StandingsAdapter
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.data.StandingsHeaderItem
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The standings by all teams, conferences and divisions, short and long rows; a tap opens the team. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class StandingsTest {

    private fun list(activity: StandingsActivity) = activity.findViewById<RecyclerView>(R.id.standingsRecyclerView)

    private fun adapter(activity: StandingsActivity) = list(activity).adapter as StandingsAdapter

    /**
     * Segment 0 is all teams, 1 is conferences and 2 is divisions, as the cases below use them.
     */
    private fun pick(activity: StandingsActivity, segment: Int) =
        (activity.findViewById<ViewGroup>(R.id.segmentedButtonGroup)).getChildAt(segment).performClick()

    /** The rows as the list holds them: "# title" for a header, the team id for a team. */
    private fun rows(activity: StandingsActivity) =
        adapter(activity).standings.map { if (it is StandingsHeaderItem) "# " + it.title else "${it.standings!!.team.id}" }

    /**
     * Scrolls first, because holders exist only for rows that have been laid out.
     */
    private fun shown(activity: StandingsActivity, position: Int): RecyclerView.ViewHolder {
        list(activity).scrollToPosition(position)
        Screen.waitFor { list(activity).findViewHolderForAdapterPosition(position) != null }
        return list(activity).findViewHolderForAdapterPosition(position)!!
    }

    private fun text(holder: RecyclerView.ViewHolder, id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()

    /**
     * Returns once the adapter is set, so rows can be read straight away.
     */
    private fun open(): ActivityController<StandingsActivity> =
        Robolectric.buildActivity(StandingsActivity::class.java).setup().also { c ->
            Screen.waitFor { list(c.get()).adapter != null }
        }

    @Test
    fun segmentsGroupTheServerStandingsAndATapOpensTheTeam() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Standings load from the server in the background, and all 32 teams are needed before the
        // screen opens.
        assertTrue(Screen.waitFor { Data.instance!!.standingsList.size == 32 })
        shadowOf(main.get()).clickMenuItem(R.id.action_standings)
        val controller = Robolectric.buildActivity(StandingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        try {
            val activity = controller.get()
            assertTrue(Screen.waitFor { list(activity).adapter != null })
            // In portrait the screen shows a toast hinting to rotate for the full rows.
            assertEquals(activity.getString(R.string.rotate_for_full_standings), ShadowToast.getTextOfLatestToast())
            val byPosition = Data.instance!!.standingsList.sortedBy { it.position }
            // One header comes first, then every team by position.
            assertEquals(listOf("# All teams") + byPosition.map { "${it.team.id}" }, rows(activity))
            val first = shown(activity, 1)
            assertEquals("1", text(first, R.id.standingsItemPositionTv))
            assertEquals(byPosition[0].team.name, text(first, R.id.standingsItemTeamNameTv))
            assertEquals("${byPosition[0].totalDraws}", text(first, R.id.standingsItemTeamWinPercentageTv))
            // The home column shows only in the long rows.
            assertEquals(View.GONE, first.itemView.findViewById<View>(R.id.standingsItemTeamHomeTv).visibility)

            pick(activity, 1)
            assertEquals(setOf("# AFC Teams", "# NFC Teams"), rows(activity).filter { it.startsWith("#") }.toSet())
            // There are 32 teams plus two conference headers.
            assertEquals(34, rows(activity).size)
            // Positions restart in each group, so the first team after the last header is 1.
            assertEquals("1", text(shown(activity, rows(activity).indexOfLast { it.startsWith("#") } + 1), R.id.standingsItemPositionTv))

            pick(activity, 2)
            val divisions = listOf("NFC East", "NFC North", "NFC South", "NFC West", "AFC East", "AFC North", "AFC South", "AFC West")
            assertEquals(divisions.map { "# $it Teams" }, rows(activity).filter { it.startsWith("#") })
            // Eight headers and 32 teams make 40 rows in blocks of five. The last header sits at
            // 35, so rows 36 to 39 are the last division's teams, ranked 1 to 4.
            assertEquals(listOf("1", "2", "3", "4"), (36..39).map { text(shown(activity, it), R.id.standingsItemPositionTv) })

            // Landscape keeps the division segment and its 40 rows but draws long rows, with their
            // own header and record columns.
            RuntimeEnvironment.setQualifiers("+land")
            controller.configurationChange(ApplicationProvider.getApplicationContext<Context>().resources.configuration)
            assertEquals(40, rows(activity).size)
            val header = shown(activity, 35)
            assertEquals("AFC West Teams", text(header, R.id.standingsLongHeaderTeamsTv))
            val long = shown(activity, 36)
            val team = adapter(activity).standings[36].standings!!
            // Home and division records are written as wins-loses-draws.
            assertEquals(with(team) { "$homeWins-$homeLoses-$homeDraws" }, text(long, R.id.standingsItemTeamHomeTv))
            assertEquals(with(team) { "$subgroupWins-$subgroupLoses-$subgroupDraws" }, text(long, R.id.standingsItemTeamDivisionTv))

            // The tap target is the row's container view.
            long.itemView.findViewById<View>(R.id.container).performClick()
            val details = shadowOf(activity).nextStartedActivity
            assertEquals(TeamDetailsActivity::class.java.name, details.component!!.className)
            assertEquals(team.team.id, details.getIntExtra("team_id", -1))
        } finally {
            controller.pause().stop().destroy()
            main.pause().stop().destroy()
        }
    }

    /**
     * A minimal Standings row with the given team id, position, group and subgroup; the counts are
     * zero and the name is T plus the id.
     */
    private fun row(id: Int, position: Int, group: Int, subgroup: Int) = Standings(
        Team(id, "T$id", "logo"), position, 0, 0, 0, 0, 0, 0, 0, 0, 0, group, subgroup,
        0, 0, 0, 0, 0, 0, -1, -1, "-", null, null, 0
    )

    @Test
    fun groupsAreTitledAndOrderedAsEachViewAsks() {
        // Team 1 is at position 3 in group 4, subgroup 2; team 2 at 1 in 3, 16; team 3 at 2 in 4,
        // 1; team 4 at 4 in 3, 15; team 5 at 5 in 9, 99.
        Data.getInstance()!!.standingsList = listOf(row(1, 3, 4, 2), row(2, 1, 3, 16), row(3, 2, 4, 1), row(4, 4, 3, 15), row(5, 5, 9, 99))
        val controller = open()
        try {
            val activity = controller.get()
            // In all teams the order is by position: 2, 3, 1, 4, 5.
            assertEquals(listOf("# All teams", "2", "3", "1", "4", "5"), rows(activity))
            // Group 4 comes first because team 1, the list's first entry, is in it. Inside a group
            // teams go by position, so team 3 (position 2) comes before team 1 (position 3).
            pick(activity, 1)
            // Conferences in the order they first appear; an unknown one has no title.
            assertEquals(listOf("# NFC Teams", "3", "1", "# AFC Teams", "2", "4", "# ", "5"), rows(activity))
            // Subgroups 1, 2, 15, 16 and 99 give headers in that order, and 99 gets an empty
            // title.
            pick(activity, 2)
            // Divisions by id.
            assertEquals(
                listOf("# NFC East Teams", "3", "# NFC North Teams", "1", "# AFC East Teams", "4", "# AFC North Teams", "2", "# ", "5"),
                rows(activity)
            )
            // Row 9 is team 5 under the untitled header. It shows 1, its rank within its group,
            // not its position 5.
            assertEquals("1", text(shown(activity, 9), R.id.standingsItemPositionTv))
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
