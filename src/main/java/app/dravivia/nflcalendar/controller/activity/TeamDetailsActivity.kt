/*
 * Shows one team's screen with its logo, name and date-sorted schedule scrolled to the next game,
 * plus toolbar actions that toggle the team as a favourite and toggle server-side game alerts. The
 * team id comes from the launching intent, and details are taken from the shared Data cache or
 * fetched over HTTP and added to that cache. Favourites are written to the local database off the
 * UI thread and then mirrored into Data.instance on the UI thread, while alert settings go through
 * the notifications repository on ioScope. Each change ends by invalidating the options menu, so
 * onPrepareOptionsMenu recolours both icons from the current shared data.
 */
package app.dravivia.nflcalendar.controller.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.TeamDetailsScheduleAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.controller.dialogs.Dialogs
import app.dravivia.nflcalendar.extension.setImageUrl
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import app.dravivia.sportcalendarcore.network.HttpRequest
import app.dravivia.sportcalendarcore.notifications.model.Notifications

import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.quanoria.android.apps.base.ui.lib.android.util.showErrorMessage
import com.telviro.progressdialoglibrary.ProgressDialog

import java.util.Date

import kotlinx.android.synthetic.main.activity_team_details.*
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TeamDetailsActivity : AppCompatActivity() {

    /**
     * Stays null until setupTeam runs; until then checkFavItem treats the team as not favourite,
     * and onFavClick and showAlerts return without acting.
     */
    var team: Team? = null

    /**
     * Parent of every coroutine started through ioScope, so cancelling it in onDestroy cancels any
     * repository work still running for this screen.
     */
    private val job: CompletableJob = Job()
    /**
     * Runs on the IO dispatcher; UI steps reach the main thread by launching a further coroutine
     * in this same scope with Dispatchers.Main.
     */
    internal val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_details)

        initViews()

        AdvertViewer.shared.loadBannerIfNeeded(adView, true)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.teams_menu, menu)

        // Refresh the menu icons shortly after the menu is created
        doAsync {
            Thread.sleep(500)
            uiThread {
                invalidateOptionsMenu()
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_alerts -> {
                showAlerts()
            }
            R.id.action_fav -> {
                onFavClick()
            }
        }

        // Both handled actions still return the superclass result instead of returning true
        // themselves.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        menu?.findItem(R.id.action_alerts)?.let {
            checkAndColorAlertsItem(it)
        }
        menu?.findItem(R.id.action_fav)?.let {
            checkFavItem(it)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Tints the icon with the secondary colour when the team id is in the server notification team
     * list, and white otherwise; when no server data is loaded, the icon keeps its current tint.
     */
    private fun checkAndColorAlertsItem(alertsItem: MenuItem) {

        val notificationsData = Data.instance?.serverNotificationsData ?: return
        if (notificationsData.teams.contains(team?.id)) {
            val icon = alertsItem.icon!!
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.colorSecondary))
            alertsItem.icon = icon
        } else {
            val icon = alertsItem.icon!!
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.colorWhite))
            alertsItem.icon = icon
        }
    }

    /**
     * Swaps both resource and tint: the filled icon in the secondary colour when any favourite
     * entry matches the loaded team id, and the grey outline icon tinted white otherwise.
     */
    private fun checkFavItem(favItem: MenuItem) {

        val isFavourite = Data.instance!!.favouriteTeams.any { (team != null && it.teamId == team?.id) }
        if (isFavourite) {
            favItem.setIcon(R.drawable.ico_favourite_on)

            val icon = favItem.icon!!
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.colorSecondary))
            favItem.icon = icon
        } else {
            favItem.setIcon(R.drawable.ico_favourite_off_gray)

            val icon = favItem.icon!!
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.colorWhite))
            favItem.icon = icon
        }
    }

    private fun initViews() {

        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.ico_toolbar_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The extras bundle must be present; a missing "team_id" key makes getInt return 0.
        val teamId = intent.extras!!.getInt("team_id")

        var cachedDetails: TeamDetails? = null
        // The whole list is scanned, so if several cached entries share the id, the last one wins.
        Data.instance!!.teamDetailsList.forEach {
            if (it.team.id == teamId) {
                cachedDetails = it
            }
        }

        when {
            cachedDetails != null -> setupTeam(cachedDetails!!, teamId)
            else -> {
                // On success the schedule is sorted by date before it is cached, so entries added
                // here are stored already ordered, which scrollToNextGame depends on to find the
                // first future game.
                HttpRequest().teamDetails(teamId, null, { teamDetails ->
                    teamDetails.schedule = teamDetails.schedule.sortedBy { it.date }
                    Data.instance!!.teamDetailsList.add(teamDetails)
                    setupTeam(teamDetails, teamId)
                }, {
                    // On failure only the spinner is hidden and an error shown; team stays null,
                    // so the menu actions stay inert.
                    teamDetailsProgressBar.visibility = View.GONE
                    showErrorMessage(getString(R.string.team_details_failed))
                })
            }
        }
    }

    private fun onFavClick() {

        // Without a loaded team the tap does nothing.
        val team = team ?: return
        // Takes the last matching entry, and only that one entry is deleted from the database and
        // the list.
        val favTeam = Data.instance!!.favouriteTeams.lastOrNull {
            team.id == it.teamId
        }
        when {
            favTeam != null -> {
                doAsync {
                    AppDatabase.getInstance(this@TeamDetailsActivity)!!.let {
                        // The database row is removed first, then the in-memory list and the menu
                        // on the UI thread.
                        it.notificationDataDao().deleteFavouriteTeam(favTeam)
                        uiThread {
                            Data.instance!!.favouriteTeams.remove(favTeam)
                            invalidateOptionsMenu()
                        }
                    }
                }
            }
            else -> {
                doAsync {
                    // The null id lets the database assign one.
                    val favouriteTeam = FavouriteTeam(null, team.id)
                    AppDatabase.getInstance(this@TeamDetailsActivity)!!.let {
                        // The insert returns the generated row id, which is stored on the object
                        // before it joins the in-memory list, so that entry carries its database
                        // id.
                        favouriteTeam.id = it.notificationDataDao().insertFavouriteTeam(favouriteTeam)
                        uiThread {
                            Data.instance!!.favouriteTeams.add(favouriteTeam)
                            invalidateOptionsMenu()
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags the first game dated after now as the next game and refreshes that row, then scrolls
     * to it; with no future game it scrolls to the last game instead. Example: of 17 games with 6
     * already played, game index 6 is flagged and shown; with all 17 played, it scrolls to
     * position 16.
     */
    private fun scrollToNextGame(teamDetails: TeamDetails) {

        val today = Date()
        var nextGame: Game? = null
        for (game in teamDetails.schedule) {
            if (today.before(game.date)) {
                nextGame = game
                game.isNext = true
                teamDetailsRecyclerView.adapter?.notifyItemChanged(teamDetails.schedule.indexOf(game))
                break
            }
        }

        if (nextGame == null) {
            teamDetailsRecyclerView.scrollToPosition(teamDetails.schedule.size - 1)
        } else {
            teamDetailsRecyclerView.scrollToPosition(teamDetails.schedule.indexOf(nextGame))
        }
    }

    /**
     * Assigning team here is what enables the favourite and alert actions; the adapter receives
     * the same schedule list whose game gets flagged by scrollToNextGame.
     */
    private fun setupTeam(teamDetails: TeamDetails, teamId: Int) {

        try {
            team = teamDetails.team
            teamDetailsProgressBar.visibility = View.GONE
            teamDetailsLogo.setImageUrl(teamDetails.team.logoResUrl)
            teamDetailsTeamNameTv.text = teamDetails.team.name
            teamDetailsRecyclerView.layoutManager = LinearLayoutManager(this)
            teamDetailsRecyclerView.adapter = TeamDetailsScheduleAdapter(this, teamDetails.schedule, teamId)

            scrollToNextGame(teamDetails)

        } catch (e: Exception) {
        }
    }

    /**
     * Needs a loaded team and a Firebase token, otherwise it returns silently. On IO it flips the
     * team's membership in the cached server data, pushes the update, then reloads the data from
     * the repository into Data. Back on the main thread it dismisses the progress dialog and
     * either opens the notification settings or refreshes the menu.
     */
    private fun showAlerts() {

        val team = team ?: return
        val firebaseToken = CalendarApplication.instance.firebaseToken ?: return

        val progressDialog = ProgressDialog(this)

        ioScope.launch(Dispatchers.IO) {
            // With no server notification data loaded, the coroutine ends before any progress
            // dialog is shown.
            val data = Data.instance?.serverNotificationsData ?: return@launch

            ioScope.launch(Dispatchers.Main) { progressDialog.show() }

            // removeAll drops every occurrence of the id, so even a duplicated id is removed in
            // one tap.
            if (data.teams.contains(team.id)) data.teams.removeAll { id -> id == team.id }
            else data.teams.add(team.id)

            CalendarApplication.instance.notificationsRepository.update(firebaseToken, data)
            Data.instance?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(firebaseToken)

            ioScope.launch(Dispatchers.Main) {
                progressDialog.dismiss()
                // Example: when the team has just been added and no times are chosen, the settings
                // dialog opens so times can be picked; when times already exist or the team was
                // removed, only the menu icons are recoloured.
                if (Data.instance?.serverNotificationsData?.teams?.contains(team.id) == true &&
                    Data.instance?.serverNotificationsData?.times?.isEmpty() == true) showNotifications()
                else invalidateOptionsMenu()
            }
        }
    }

    /**
     * Opens the notification dialog over the current server data, or Notifications.empty() when
     * none is loaded. The callback saves the edited notifications through the repository, reloads
     * them into Data and then refreshes the menu; without a Firebase token the callback does
     * nothing.
     */
    internal fun showNotifications() {

        Dialogs().showNotificationDialog(this, Data.instance?.serverNotificationsData ?: Notifications.empty()) { notifications ->
            val firebaseToken = CalendarApplication.instance.firebaseToken ?: return@showNotificationDialog

            ProgressDialog(this).apply {
                show()

                ioScope.launch(Dispatchers.IO) {
                    CalendarApplication.instance.notificationsRepository.update(firebaseToken, notifications)
                    Data.instance?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(firebaseToken)

                    ioScope.launch(Dispatchers.Main) {
                        dismiss()
                        // Qualified because inside apply the receiver is the ProgressDialog, not
                        // the activity.
                        this@TeamDetailsActivity.invalidateOptionsMenu()
                    }
                }
            }
        }
    }
}
