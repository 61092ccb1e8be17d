/*
 * Shows one day's game schedule, fetched from the server for the date stored in the fragment
 * arguments, and lets the user switch game notifications on or off. onActivityCreated starts the
 * first fetch, which either builds the adapter through setupList or shows the empty state. While
 * the fragment is resumed, a Timer fetches again every 30 seconds and passes non-empty results to
 * the existing adapter. Subscription changes run on ioScope: they edit the shared Data.instance
 * notification object, send it to notificationsRepository, read it back, and then redraw the
 * affected row on the main dispatcher.
 */
package app.dravivia.nflcalendar.controller.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.DailyScheduleAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.controller.dialogs.Dialogs
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.data.LeagueId
import app.dravivia.nflcalendar.model.utils.TimeUtils
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.network.HttpRequest
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import com.leo.simplearcloader.SimpleArcLoader
import com.telviro.progressdialoglibrary.ProgressDialog
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DayFragment : Fragment() {
    companion object {
        private const val ARG_DATE = "date"
        private const val ARG_DATA = "data"

        /**
         * Only the date is saved, as epoch milliseconds under ARG_DATE. getData and refreshData
         * rebuild the Date from it, so without these arguments requireArguments would throw.
         */
        fun newInstance(date: Date, data: Data): DayFragment {
            val fragment = DayFragment()
            val args = Bundle()
            args.putLong(ARG_DATE, date.time)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until the first non-empty fetch. Calls that reach it use safe calls, so a refresh
     * or row update before then does nothing.
     */
    private var adapter: DailyScheduleAdapter? = null
    /**
     * Set only between onResume and onPause; endDataRefresh cancels it and sets it back to null.
     */
    private var timer: Timer? = null
    /**
     * Parent of every coroutine started through ioScope, so cancelling it in onDestroy stops
     * notification work that is still pending.
     */
    private val job = Job()
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    private fun endDataRefresh() {
        println("------------ End data refresh")
        timer?.cancel()
        timer = null
    }

    /**
     * First load. Games are sorted by date, earliest first, and both an empty result and a failed
     * request lead to the "no game scheduled" view. The isAdded check keeps requireContext from
     * throwing after the fragment is detached.
     */
    private fun getData() {
        if (!isAdded) {
            return
        }
        val httpRequest = HttpRequest()
        httpRequest.calendarDay(LeagueId().getLeague(requireContext()),
                                Date(requireArguments().getLong(DayFragment.ARG_DATE)), TimeUtils().timeOffsetFromUTC(),
                                { items: List<Game> ->
                                    if (items.isEmpty()) {
                                        showNoGameData()
                                    } else {
                                        setupList(items.sortedBy { it.date })
                                    }
                                },
                                {
                                    showNoGameData()
                                })
    }

    /**
     * Returns early when there is no context or Firebase token. Edits the shared notification
     * object in place, then replaces it with the copy read back from the repository, which the
     * adapter uses for the row.
     */
    private fun notificationClicked(game: Game, position: Int) {
        val context = this.context ?: return
        val token = CalendarApplication.instance.firebaseToken ?: return
        val progressDialog = ProgressDialog(context)
        ioScope.launch(Dispatchers.IO) {
            val data = Data.instance?.serverNotificationsData
            if (data != null) {
                // The dialog has to be shown on the Main dispatcher because this coroutine runs on
                // IO.
                ioScope.launch(Dispatchers.Main) {
                    progressDialog.show()
                }
                // Becomes true only when a subscription was removed, and then it stops the
                // follow-up dialog from opening.
                var delete = false
                // Without notification times a subscribed game is only removed; otherwise it is toggled
                if (data.times.isEmpty()) {
                    if (data.calendars.contains(game.id)) {
                        delete = true
                        data.calendars.removeAll { it == game.id }
                    }
                } else {
                    if (!data.calendars.contains(game.id)) {
                        data.calendars.add(game.id)
                    } else {
                        data.calendars.removeAll { it == game.id }
                    }
                }
                // update and get run one after the other on the IO thread, so the stored object
                // reflects what the server returned after the change.
                CalendarApplication.instance.notificationsRepository.update(token, data)
                Data.instance?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(token)
                ioScope.launch(Dispatchers.Main) {
                    adapter?.notifyItemChanged(position)
                    progressDialog.dismiss()
                    // Example: times is empty and the game is not subscribed. Nothing changes and
                    // delete stays false. Since calendars still lacks the game and times is empty,
                    // the dialog opens so the user can choose times.
                    if (!delete) {
                        if (Data.instance?.serverNotificationsData?.calendars?.contains(game.id) == false) {
                            if (Data.instance?.serverNotificationsData?.times?.isEmpty() ?: false) {
                                showNotifications(game.id, position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer thread. Unlike getData, it ignores empty results and failures, so the list
     * on screen stays as it was.
     */
    private fun refreshData() {
        if (!isAdded) {
            return
        }
        println("------------ Refresh data")
        val httpRequest = HttpRequest()
        httpRequest.calendarDay(LeagueId().getLeague(requireContext()),
                                Date(requireArguments().getLong(ARG_DATE)), TimeUtils().timeOffsetFromUTC(),
                                { items: List<Game> ->
                                    if (items.isNotEmpty()) {
                                        updateList(items.sortedBy { it.date })
                                    }
                                },
                                {})
    }

    /**
     * A new adapter is built on every call. Its click lambda passes the game and the row position
     * on to notificationClicked.
     */
    private fun setupList(items: List<Game>) {
        if (!isAdded) {
            return
        }
        adapter = DailyScheduleAdapter(requireContext(), items) { game, position ->
            this.notificationClicked(game, position)
        }
        // Hides the loader and the empty-state text, then shows the list.
        requireView().findViewById<SimpleArcLoader>(R.id.dayLoader).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.dayNoGameScheduledTv).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).layoutManager =
            LinearLayoutManager(this.context)
        requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).adapter = adapter
    }

    private fun showNoGameData() {
        if (!isAdded) {
            return
        }
        requireView().findViewById<SimpleArcLoader>(R.id.dayLoader).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.dayNoGameScheduledTv).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).visibility = View.GONE
    }

    /**
     * The dialog starts from the current server data, or from an empty Notifications when there is
     * none. In the callback, the game is added only when at least one time was chosen, so saving
     * with no times leaves it unsubscribed.
     */
    private fun showNotifications(gameId: Int, position: Int) {
        val context = this.context ?: return
        Dialogs().showNotificationDialog(context, Data.instance?.serverNotificationsData
                                         ?: Notifications.empty()) { data: Notifications ->
            CalendarApplication.instance.firebaseToken?.let { token ->
                val progressDialog = ProgressDialog(context)
                progressDialog.show()
                ioScope.launch(Dispatchers.IO) {
                    if (!data.times.isEmpty()) {
                        if (!data.calendars.contains(gameId)) {
                            data.calendars.add(gameId)
                        }
                    }
                    CalendarApplication.instance.notificationsRepository.update(token, data)
                    Data.instance?.serverNotificationsData =
                        CalendarApplication.instance.notificationsRepository.get(token)
                    ioScope.launch(Dispatchers.Main) {
                        progressDialog.dismiss()
                        adapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * The first run comes 30 seconds after resume, then one every 30 seconds. Each run happens on
     * the Timer's own thread, not the main thread.
     */
    private fun startDataRefresh() {
        println("------------ Start data refresh")
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                this@DayFragment.refreshData()
            }
        }, 30000.toLong(), 30000.toLong());
    }

    /**
     * Only has an effect once setupList has created the adapter; before that it does nothing.
     */
    private fun updateList(items: List<Game>) {
        println("------------ Update games list $items")
        adapter?.update(items)
    }

    /**
     * The first fetch starts here, after the view exists, because setupList and showNoGameData
     * call requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_day, container, false)
    }

    /**
     * Cancelling the job first means no coroutine is left to post UI work for a destroyed
     * fragment.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        endDataRefresh()
    }

    override fun onResume() {
        super.onResume()
        startDataRefresh()
    }
}
