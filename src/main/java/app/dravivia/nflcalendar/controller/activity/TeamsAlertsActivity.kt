/*
 * Shows a list of teams where each row can turn server-side push alerts for that team on or off,
 * and can separately mark the team as a favourite stored in the local database. Alert toggles run
 * in an IO coroutine scope tied to a Job that onDestroy cancels. They change the shared
 * Notifications object in Data.instance, send it through the repository, then read it back before
 * updating the row on the main thread. Favourite toggles use Anko doAsync to insert or delete a
 * FavouriteTeam row, then change Data.instance.favouriteTeams on the UI thread and pass both lists
 * back to the adapter through refreshData.
 */
package app.dravivia.nflcalendar.controller.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.TeamsAlertsAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.controller.dialogs.Dialogs
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.telviro.progressdialoglibrary.ProgressDialog
import kotlinx.android.synthetic.main.activity_team_alerts.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TeamsAlertsActivity : AppCompatActivity() {

    lateinit var adapter: TeamsAlertsAdapter
    /**
     * Cancelling this job in onDestroy also cancels every coroutine launched through ioScope,
     * including the main-thread blocks that touch the progress dialog and the adapter.
     */
    private val job = Job()
    internal val ioScope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Lets onResume tell the resume right after onCreate, when setupList has already loaded the
     * list, apart from later returns to this screen.
     */
    private var firstResume = true

    private fun initViews() {
        toolbar.setNavigationIcon(R.drawable.ico_toolbar_back)
        toolbar.setNavigationOnClickListener { finish() }
        val data: Notifications = Data.instance?.serverNotificationsData ?: Notifications.empty()
        setupList(data)
    }

    /**
     * Both lists are read through Data.instance!!, so this must only run once Data.instance is
     * set.
     */
    internal fun refreshData() {
        val teams: List<Team> = Data.instance!!.teamsList
        val favourites:  MutableList<FavouriteTeam> = Data.instance!!.favouriteTeams
        adapter.collection = teams
        adapter.favTeams = favourites
    }

    private fun setupList(data: Notifications) {
        // The first lambda handles an alert toggle, and it returns without doing anything when no
        // Firebase token is available.
        adapter = TeamsAlertsAdapter(this, { team, position ->
            val token = CalendarApplication.instance.firebaseToken ?: return@TeamsAlertsAdapter
            val progressDialog = ProgressDialog(this)
            ioScope.launch(Dispatchers.IO) {
                // Toggles the team in the server-side notification settings
                val notifications = Data.instance?.serverNotificationsData ?: return@launch
                ioScope.launch(Dispatchers.Main) {
                    progressDialog.show()
                }
                // If the id is present, every copy of it is removed; otherwise it is added once.
                // For example, teams [3, 7, 3] with team 3 toggled becomes [7].
                if (notifications.teams.contains(team.id)) { notifications.teams.removeAll { it == team.id } }
                else notifications.teams.add(team.id)
                CalendarApplication.instance.notificationsRepository.update(token, notifications)
                // Replaces the local object with the one the server returns, so the row that is
                // redrawn next shows the stored settings.
                Data.instance?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(token)
                ioScope.launch(Dispatchers.Main) {
                    adapter.notifyItemChanged(position)
                    progressDialog.dismiss()
                    // When a team has just been enabled and no alert times are set, the times
                    // dialog opens so the user can pick them.
                    if (Data.instance?.serverNotificationsData?.teams?.contains(team.id) == true)
                        if (Data.instance?.serverNotificationsData?.times?.isEmpty() == true)
                            showNotifications()
                }
            }
        })
        teamsAlertsRecyclerView.layoutManager = LinearLayoutManager(this)
        teamsAlertsRecyclerView.adapter = adapter
        refreshData()
        // Looks in favouriteTeams for an entry with this team id. If one is found, the last match
        // is deleted; otherwise a new row is inserted.
        adapter.onFavouriteClick = { team, position ->
            var removedTeam: FavouriteTeam? = null
            var removed = false
            Data.instance!!.favouriteTeams.forEach { favouriteTeam ->
                if(team.id == favouriteTeam.teamId){
                    removedTeam = favouriteTeam
                    removed = true
                }
            }
            if(removed){
                  doAsync {
                      AppDatabase.getInstance(this@TeamsAlertsActivity)!!.notificationDataDao().deleteFavouriteTeam(removedTeam!!)
                        uiThread {
                            // The in-memory list changes only after the database call returns
                            // without throwing, and on the UI thread that reads it.
                            Data.instance!!.favouriteTeams.remove(removedTeam)
                            refreshData()
                        }
                  }
            }
            else doAsync {
                val favouriteTeam = FavouriteTeam(null, team.id)
                // The id returned by the insert is stored on the object before it goes into the
                // in-memory list, so that list holds the inserted row's id.
                favouriteTeam.id = AppDatabase.getInstance(this@TeamsAlertsActivity)!!.notificationDataDao().insertFavouriteTeam(favouriteTeam)
                uiThread {
                    Data.instance!!.favouriteTeams.add(favouriteTeam)
                    refreshData()
                }
            }
        }
    }

    internal fun showNotifications() {
        // The callback receives the edited settings, sends them with update, and reads them back
        // into Data.instance, with a progress dialog shown until this finishes.
        Dialogs().showNotificationDialog(this, Data.instance?.serverNotificationsData ?: Notifications.empty()) { data ->
            val token = CalendarApplication.instance.firebaseToken ?: return@showNotificationDialog
            val progressDialog = ProgressDialog(this)
            progressDialog.show()
            ioScope.launch(Dispatchers.IO) {
                CalendarApplication.instance.notificationsRepository.update(token, data)
                Data.instance?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(token)
                ioScope.launch(Dispatchers.Main) {
                    progressDialog.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_alerts)
        initViews()

        AdvertViewer.shared.loadBannerIfNeeded(adView,true)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume so the lists are not set twice when the activity opens.
        if (!firstResume) {
            refreshData()
        } else {
            firstResume = false
        }
    }
}
