/*
 * Shows a team standings table with three views picked on a segmented control: all teams in one
 * list, teams grouped by groupId, or teams grouped by subgroupId. The activity reads the
 * orientation after the first layout pass and builds the toolbar and the standings list.
 * setupStandings turns the shared standings list into header rows and team rows, then installs a
 * new adapter and a sticky-header layout manager on the RecyclerView. A segment change or an
 * orientation change calls setupStandings again, so the whole list is rebuilt each time.
 * currentOrientation passes the latest orientation to the segment listener.
 */
package app.dravivia.nflcalendar.controller.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.StandingsAdapter
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.data.GroupItem
import app.dravivia.nflcalendar.model.data.StandingsHeaderItem
import app.dravivia.nflcalendar.model.data.StandingsItem
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.utils.RateHandler
import app.dravivia.sportcalendarcore.data.model.Standings
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

class StandingsActivity : AppCompatActivity() {

    /**
     * Captured once when the activity is built and returned by getData; setupStandings fetches the
     * instance again itself.
     */
    private val data: Data? = Data.getInstance()
    private var db: AppDatabase? = null
    private lateinit var adapter: StandingsAdapter
    // 1 — альбомная ориентация, 0 — портретная
    private var currentOrientation: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_standings)
        // The work is posted to the RecyclerView, so it runs on a later main-thread pass after
        // setContentView rather than inside onCreate.
        findViewById<RecyclerView>(R.id.standingsRecyclerView).post {
            currentOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                1
            } else {
                0
            }
            // currentOrientation is set just above, so the first build and the portrait toast use
            // the orientation read here.
            initViews()
            AdvertViewer.shared.loadBannerIfNeeded(findViewById<RelativeLayout>(R.id.adView), true)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any exception from the rate prompt is swallowed, so a failure there cannot stop the
            // activity from resuming.
            RateHandler().checkAndShowRateUs(this@StandingsActivity)
        } catch (ignored: Exception) {
        }
    }
    private fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ico_toolbar_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish()}
        // The listener is attached after this call, and the first list is built by the direct
        // setupStandings call below.
        findViewById<SegmentedControl>(R.id.segmentedButtonGroup).setSelectedSegment(0)

        // Every segment selection rebuilds the list from scratch with the last stored orientation.
        // The listener's arguments are ignored because setupStandings reads the selected position
        // from the control itself.
        findViewById<SegmentedControl>(R.id.segmentedButtonGroup).addOnSegmentSelectListener { _, _, _ ->
            // Получаем текущую ориентацию и передаём её в setupStandings
            setupStandings(currentOrientation)
        }

        setupStandings(currentOrientation)

        // The hint to rotate is shown only when the activity starts in portrait, not after later
        // rotations.
        if (currentOrientation == 0) {
            Toast.makeText(
                this,
                getString(R.string.rotate_for_full_standings),
                Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * The orientation argument only goes to the adapter. Which rows are built depends on the
     * control's last selected position, and any position other than 0, 1 or 2 leaves items empty,
     * so an empty adapter is installed.
     */
    private fun setupStandings(orientation: Int) {
        val data = Data.getInstance()!!
        val standingsList = data.standingsList
        val selectedPosition = findViewById<SegmentedControl>(R.id.segmentedButtonGroup).lastSelectedAbsolutePosition

        val items = mutableListOf<StandingsItem>()

        when (selectedPosition) {
            0 -> {
                // Все команды (плоский список)
                items.add(StandingsHeaderItem(title = getString(R.string.teams)))
                // The flat view sorts all teams by position under a single header.
                val teamList = standingsList.sortedBy { it.position }
                teamList.forEach {
                    items.add(StandingsItem(it))
                }
            }
            1 -> {
                // Conference view
                val fullGroups = mutableListOf<GroupItem>()

                // A group is made for each distinct groupId in order of first appearance. For
                // groupIds 4, 3, 4 the groups are made as 4 then 3, and the headers keep that
                // order because this view does not sort groups.
                for (standing in standingsList) {
                    var inFullGroups = false
                    for (fullGroup in fullGroups) {
                        if (fullGroup.id == standing.groupId) {
                            inFullGroups = true
                        }
                    }
                    if (!inFullGroups) {
                        var title = ""
                        // The league_id resource picks which id-to-title table applies. A groupId
                        // not listed for that league keeps the initial title, and it still gets a
                        // header row.
                        when (resources.getInteger(R.integer.league_id)) {
                            1 -> when (standing.groupId) {
                                3 -> title = "AFC " + getString(R.string.team)
                                4 -> title = "NFC " + getString(R.string.team)
                            }
                            2 -> when (standing.groupId) {
                                5 -> title = "Eastern Conference"
                                6 -> title = "Western Conference"
                            }
                            3 -> when (standing.groupId) {
                                7 -> title = "Eastern"
                                8 -> title = "Western"
                            }
                            4 -> when (standing.groupId) {
                                9 -> title = "American League"
                                10 -> title = "National League"
                            }
                        }
                        fullGroups.add(GroupItem(standing.groupId, title))
                    }
                }
                // The second pass puts each standing into the group with the matching id. Ids are
                // distinct after the first pass, so each standing lands in one group only.
                for (standing in standingsList) {
                    for (group in fullGroups) {
                        if (standing.groupId == group.id) {
                            group.standings.add(standing)
                        }
                    }
                }

                fullGroups.forEach { group ->
                    items.add(StandingsHeaderItem(title = group.name))
                    // Teams inside each conference are ordered by position before their rows are
                    // added under that group's header.
                    group.standings = group.standings.sortedBy { it.position } as MutableList<Standings>
                    group.standings.forEach {
                        items.add(StandingsItem(it))
                    }
                }
            }
            2 -> {
                // Divisions view
                val fullGroups = mutableListOf<GroupItem>()

                // The same two-pass grouping as the conference view, but keyed on subgroupId.
                for (standing in standingsList) {
                    var inFullGroups = false
                    for (fullGroup in fullGroups) {
                        if (fullGroup.id == standing.subgroupId) {
                            inFullGroups = true
                        }
                    }
                    if (!inFullGroups) {
                        var title = ""
                        // Titles come from a separate subgroupId table for each league. Some
                        // titles have the team string appended, and others are fixed English text.
                        when (resources.getInteger(R.integer.league_id)) {
                            1 -> when (standing.subgroupId) {
                                1 -> title = "NFC East " + getString(R.string.team)
                                2 -> title = "NFC North " + getString(R.string.team)
                                3 -> title = "NFC South " + getString(R.string.team)
                                4 -> title = "NFC West " + getString(R.string.team)
                                15 -> title = "AFC East " + getString(R.string.team)
                                16 -> title = "AFC North " + getString(R.string.team)
                                17 -> title = "AFC South " + getString(R.string.team)
                                18 -> title = "AFC West " + getString(R.string.team)
                            }
                            2 -> when (standing.subgroupId) {
                                5 -> title = "Atlantic Division"
                                6 -> title = "Central Division"
                                7 -> title = "Southeast Division"
                                8 -> title = "Northwest Division"
                                9 -> title = "Pacific Division"
                                10 -> title = "Southwest Division"
                            }
                            3 -> when (standing.subgroupId) {
                                11 -> title = "Atlantic"
                                12 -> title = "Metropolitan"
                                13 -> title = "Central"
                                14 -> title = "Pacific"
                            }
                            4 -> when (standing.subgroupId) {
                                19 -> title = "AL East " + getString(R.string.team)
                                20 -> title = "AL Central " + getString(R.string.team)
                                21 -> title = "AL West " + getString(R.string.team)
                                22 -> title = "NL East " + getString(R.string.team)
                                23 -> title = "NL Central " + getString(R.string.team)
                                24 -> title = "NL West " + getString(R.string.team)
                            }
                        }
                        fullGroups.add(GroupItem(standing.subgroupId, title))
                    }
                }
                for (standing in standingsList) {
                    for (group in fullGroups) {
                        if (standing.subgroupId == group.id) {
                            group.standings.add(standing)
                        }
                    }
                }

                // Unlike the conference view, division groups are ordered by id. For example,
                // subgroupIds 16, 1, 16 make groups 16 and 1, and these are shown as 1 then 16.
                if (fullGroups.isNotEmpty()) {
                    val sortedFullGroups = fullGroups.sortedBy { it.id }
                    sortedFullGroups.forEach { group ->
                        items.add(StandingsHeaderItem(title = group.name))
                        group.standings = group.standings.sortedBy { it.position } as MutableList<Standings>
                        group.standings.forEach {
                            items.add(StandingsItem(it))
                        }
                    }
                }
            }
        }

        // A new adapter is created on every rebuild, replacing the field, so the layout manager
        // and click listener below must be set up again each time.
        adapter = StandingsAdapter(this, standings = items)
        adapter.updateOrientation(orientation)
        // A tap on a team row opens TeamDetailsActivity and passes the team's id under the
        // "team_id" extra.
        adapter.clickListener = { team ->
            val intent = Intent(this, TeamDetailsActivity::class.java)
            intent.putExtra("team_id", team.id)
            startActivity(intent)
        }

        // StickyLayoutManager takes the adapter so it can tell which rows stay pinned while
        // scrolling, and elevateHeaders gives the pinned header a shadow.
        val layoutManager = StickyLayoutManager(this, adapter)
        layoutManager.elevateHeaders(true)
        findViewById<RecyclerView>(R.id.standingsRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.standingsRecyclerView).adapter = adapter
    }

    fun getData(): Data? {
        return data
    }

    /**
     * Android calls this only when the activity handles the configuration change itself instead of
     * being recreated. The list is then rebuilt in place for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupStandings(1)
            // The stored orientation is updated so later segment changes rebuild with the same
            // layout mode as this rotation.
            currentOrientation = 1
        } else {
            setupStandings(0)
            currentOrientation = 0
        }
    }


}
