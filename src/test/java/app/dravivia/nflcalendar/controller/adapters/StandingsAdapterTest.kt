/*
 * Builds StandingsAdapter in a context whose resources report a chosen league id, binds real view
 * holders at given positions, and reads their TextViews. The adapter() helper patches only the
 * league_id integer and applies an orientation. The texts() helper then runs the same
 * create-then-bind sequence a RecyclerView would. One test covers two things: rank numbering over
 * a list with two headers, and the labels and values each league shows in the short layout
 * (orientation 0) and the long one (orientation 1).
 */
package app.dravivia.nflcalendar.controller.adapters

import android.content.Context
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.model.data.StandingsHeaderItem
import app.dravivia.nflcalendar.model.data.StandingsItem
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** StandingsAdapter: ranks restart under each header; the columns and their labels follow the league (R.integer.league_id). */
@RunWith(AppRunner::class)
class StandingsAdapterTest {

    // 10-5-1 overall, group 6-3-1, subgroup 3-1-0, home 6-2-1, road 4-3-0, last ten 7-2-1, 1.5 behind, 21 points.
    private val team = Standings(
        Team(7, "Seven", "logo"), 3, 10, 5, 1, 6, 3, 1, 3, 1, 0, 3, 15, 6, 2, 1, 4, 3, 0, -1, -1, "W2", "7-2-1", "1.5", 21
    )
    /**
     * Positions 0 and 3 are headers, and 1, 2 and 4 are rows of the same team, so the rank at
     * position 4 shows whether counting starts over after header B.
     */
    private val items = listOf(
        StandingsHeaderItem(title = "A"), StandingsItem(team), StandingsItem(team), StandingsHeaderItem(title = "B"), StandingsItem(team)
    )

    /** The adapter in a context whose league_id is [league]. */
    private fun adapter(league: Int, orientation: Int): StandingsAdapter {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Only getInteger is overridden, so layouts, strings and drawables still come from the
        // real application resources, and the league value takes effect only where the adapter
        // reads league_id through getInteger on this context.
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getInteger(id: Int) = if (id == R.integer.league_id) league else super.getInteger(id)
        }
        // The app theme lets the row and header layouts inflate with their theme attributes, while
        // getResources hands out the patched Resources above.
        val context = object : ContextThemeWrapper(app, R.style.AppTheme) {
            override fun getResources() = resources
        }
        // The orientation is set before any holder is created, so it decides which layout texts()
        // inflates.
        return StandingsAdapter(context, standings = items).apply { updateOrientation(orientation) }
    }

    /**
     * Creates a holder for the view type at [position] under a throwaway FrameLayout parent, binds
     * it, and reads the given ids in order; an id absent from the inflated layout makes
     * findViewById return null and the read fails.
     */
    private fun StandingsAdapter.texts(position: Int, vararg ids: Int): List<String> {
        val holder = onCreateViewHolder(FrameLayout(context), getItemViewType(position))
        onBindViewHolder(holder, position)
        return ids.map { holder.itemView.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun ranksRestartUnderEachHeaderAndColumnsFollowTheLeague() {
        val league1 = adapter(1, 0)
        // Rows 1 and 2 under header A get 1 and 2, and row 4 under header B gets 1 again.
        assertEquals(listOf("1", "2", "1"), listOf(1, 2, 4).map { league1.texts(it, R.id.standingsItemPositionTv)[0] })
        // League 1 in the short layout labels the percentage column D, and its row shows the tie
        // count 1 there, not a percentage.
        assertEquals(listOf("A", "D"), league1.texts(0, R.id.standingsShortHeaderTeamsTv, R.id.standingsShortHeaderWinPercentageTv))
        assertEquals(listOf("Seven", "10", "5", "1", "W2"), league1.texts(1,
            R.id.standingsItemTeamNameTv, R.id.standingsItemTeamWinsTv, R.id.standingsItemTeamLosesTv,
            R.id.standingsItemTeamWinPercentageTv, R.id.standingsItemTeamStreakTv))
        // Leagues 2 to 4 show a real percentage: 10 wins out of 10 + 5 + 1 = 16 games gives 0.625.
        for (league in 2..4) {
            assertEquals("PCT", adapter(league, 0).texts(0, R.id.standingsShortHeaderWinPercentageTv)[0])
            assertEquals("0.625", adapter(league, 0).texts(1, R.id.standingsItemTeamWinPercentageTv)[0])
        }

        // Header and row ids are listed in the same order, so the i-th label heads the i-th value.
        val header = intArrayOf(
            R.id.standingsLongHeaderTiesTv, R.id.standingsLongHeaderWinPercentageTv, R.id.standingsLongHeaderHomeTv,
            R.id.standingsLongHeaderRoadTv, R.id.standingsLongHeaderConfTv, R.id.standingsLongHeaderDivTv
        )
        val row = intArrayOf(
            R.id.standingsItemTeamTiesTv, R.id.standingsItemTeamWinPercentageTv, R.id.standingsItemTeamHomeTv,
            R.id.standingsItemTeamRoadTv, R.id.standingsItemTeamConferenceTv, R.id.standingsItemTeamDivisionTv
        )
        // League 1 shows ties; league 2 shows games behind (1.5) instead. League 3 labels the
        // third count (1) OT, adds points 21 and replaces DIV with the last-ten record. League 4
        // drops the draw count from each split (6-2 rather than 6-2-1). CONF is the group record
        // 6-3-1 and DIV the subgroup record 3-1-0.
        val expected = mapOf(
            1 to ("T PCT HOME ROAD CONF DIV" to "1 0.625 6-2-1 4-3-0 6-3-1 3-1-0"),
            2 to ("GB PCT HOME ROAD CONF DIV" to "1.5 0.625 6-2-1 4-3-0 6-3-1 3-1-0"),
            3 to ("OT PTS PCT HOME ROAD L10" to "1 21 0.625 6-2-1 4-3-0 7-2-1"),
            4 to ("GB PCT HOME ROAD DIV L10" to "1.5 0.625 6-2 4-3 3-1 7-2-1")
        )
        for ((league, columns) in expected) {
            val adapter = adapter(league, 1)
            // The message names the league whose columns differ.
            assertEquals("league $league", columns.first, adapter.texts(0, *header).joinToString(" "))
            assertEquals("league $league", columns.second, adapter.texts(1, *row).joinToString(" "))
        }
    }
}
