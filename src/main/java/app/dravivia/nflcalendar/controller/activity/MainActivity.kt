/*
 * Shows a day-by-day game schedule in a ViewPager centred on today, and routes drawer and toolbar
 * choices to other screens or external intents. onCreate runs getData, which assigns db and starts
 * three network requests and one background database read, each writing its result into the shared
 * Data singleton; it then runs initViews and finally checkIntent. A pager position maps to a date
 * by its offset from totalDays / 2: setCurrentDay turns a position into a title, and setDay turns
 * a date back into a position. Coroutines started from ioScope belong to job, which onDestroy
 * cancels.
 */
package app.dravivia.nflcalendar.controller.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.adapters.SchedulePagerAdapter
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.controller.dialogs.Dialogs
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.data.LeagueId
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.model.notification.NotificationConfig
import app.dravivia.nflcalendar.model.utils.TimeUtils
import app.dravivia.sportcalendarcore.network.HttpRequest
import app.dravivia.sportcalendarcore.notifications.model.Notifications

import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.google.android.material.navigation.NavigationView
import com.telviro.progressdialoglibrary.ProgressDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MainActivity : AppCompatActivity() {

    /**
     * Request code for the calendar screen; onActivityResult only acts on results that carry this
     * code.
     */
    private val activityRequestCalendar = 1001

    /**
     * Assigned in getData before any background read starts, because getFavouriteTeams and
     * getNotificationsData dereference it with !!.
     */
    private var db : AppDatabase? = null

    /**
     * Parent of every coroutine started from ioScope, so cancelling it in onDestroy also drops a
     * pending Main launch that would dismiss the progress dialog.
     */
    private val job = Job()
    val ioScope = CoroutineScope(Dispatchers.IO + job)
    val currentData = Data.getInstance()
    /**
     * Assigned in initViews; setCurrentDay and setDay read totalDays from it, so neither may run
     * earlier, which is why checkIntent comes after initViews in onCreate.
     */
    private lateinit var schedulePagerAdapter : SchedulePagerAdapter

    /**
     * Runs on every onResume. On API 33 and above it requests POST_NOTIFICATIONS only when the
     * permission is not granted and no rationale is suggested; below API 33 it does nothing.
     */
    private fun askNotificationPermission() {
        // This is only necessary for API 33 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Already granted, nothing to request.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Rationale case: no request is made.
            }
            else {
                // No onRequestPermissionsResult override appears in this class, so the user's
                // answer is not read here.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 156448)
            }
        }
    }

    /**
     * Called on every page selection. The call count and the empty completion are passed straight
     * to the ad library.
     */
    private fun checkAndShowInterstitial() {
        AdvertViewer.shared.showInterstitialAdIfNeeded(
            numberOfCalls = 10,
            completion = {

            }
        )
    }

    /**
     * The "date" extra must be a serialized Date, because the cast throws for any other type. A
     * missing extra leaves the pager on today.
     */
    private fun checkIntent() {
        if(intent.hasExtra("date")) {
            setDay(intent.getSerializableExtra("date") as Date)
        }
    }

    /**
     * Passed by function reference to NotificationConfig as its completion callback. Nothing
     * happens when it is called.
     */
    internal fun finishedFetchingNotifications() {

    }

    /**
     * Favourite teams are loaded only after the team list arrives. On an error the list is not set
     * and getFavouriteTeams never runs.
     */
    private fun getAllTeams() {
        HttpRequest().allTeams(LeagueId().getLeague(this),
            responseListener = { teams ->
                Data.getInstance()!!.teamsList = teams
                getFavouriteTeams()
            },
            errorListener = {}
        )
    }

    /**
     * Sends the device's UTC offset with the request. After storing the games it broadcasts the
     * "calendar.summary" action so that any receiver registered for it can read
     * calendarSummaryGames.
     */
    private fun getCalendarSummary() {
        HttpRequest().calendarSummary(LeagueId().getLeague(this), TimeUtils().timeOffsetFromUTC(), null,
            responseListener = { games ->
                Data.getInstance()!!.calendarSummaryGames = games

                val broadcastIntent = Intent()
                broadcastIntent.action = "calendar.summary"
                sendBroadcast(broadcastIntent)
            },
            errorListener = { }

        )
    }

    /**
     * db has to be set before the calls below, since two of them read it on background threads.
     * The requests run in parallel, and their callbacks may finish in any order.
     */
    private fun getData() {
        db = AppDatabase.getInstance(this)

        getAllTeams()
        getStandings()
        getCalendarSummary()
        getNotificationsData()
    }

    /**
     * Runs on a background thread and replaces favouriteTeams with a mutable copy of the stored
     * favourites.
     */
    private fun getFavouriteTeams() {
        doAsync {
            Data.getInstance()!!.favouriteTeams = db!!.notificationDataDao().getFavouriteTeams().toMutableList()
        }
    }

    /**
     * Reads all stored notifications off the main thread, then hands them to setupNotifications on
     * the UI thread so it sees the loaded data.
     */
    private fun getNotificationsData() {
        Log.d("NFL_CALENDAR", "Should get notification data")
        doAsync {
            Log.d("NFL_CALENDAR", "Should get notification data 2: $db")
            Data.getInstance()!!.notificationsData = db!!.notificationDataDao().getAllNotifications()

            uiThread {
                setupNotifications()
                Log.d("NFL_CALENDAR", "GOT notification data: ${Data.getInstance()!!.notificationsData}")
            }
        }
    }

    /**
     * Stores the standings, then shortens each team name in place on the stored objects, so every
     * later reader of standingsList sees the short form.
     */
    private fun getStandings() {
        HttpRequest()
            .standings(league = LeagueId().getLeague(this), seasonId = null,
            responseListener = { standings ->
                Log.d("NFL_STANDINGS", "Got standings, ${standings.size}")
                Data.getInstance()!!.standingsList = standings
                for(standing in Data.getInstance()!!.standingsList) {
                    // Builds the abbreviation from the first character of each space-separated
                    // word, but keeps "49" whole for a word that begins with it. For example, "San
                    // Francisco 49ers" becomes "SF49" and "New York Giants" becomes "NYG".
                    var name = ""
                    for (word in standing.team.name.split(" "))
                        name += if (word[0] == '4' && word[1] == '9') "49" else word[0]
                    standing.team.name = name
                }
            },
            errorListener = {
                Log.d("NFL_STANDINGS", "Failed to get standings")
            })
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        schedulePagerAdapter = SchedulePagerAdapter(supportFragmentManager, Data.getInstance()!!)
        findViewById<ViewPager>(R.id.container).adapter = schedulePagerAdapter
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Log.d("NFL_SCHEDULE", "onPage selected")
                setCurrentDay(position)
                checkAndShowInterstitial()
            }

        })
        // Opens on the middle page, which stands for today. With totalDays of 200, for example,
        // page 100 is today and page 101 is tomorrow.
        findViewById<ViewPager>(R.id.container).setCurrentItem(schedulePagerAdapter.totalDays / 2, false)

        // Steps back or forward one page with animation; ViewPager clamps the index at either end
        // of the adapter.
        findViewById<Button>(R.id.calendarDayPreviousBtn).setOnClickListener {
            findViewById<ViewPager>(R.id.container).setCurrentItem(findViewById<ViewPager>(R.id.container).currentItem - 1, true)
        }

        findViewById<Button>(R.id.calendarDayNextBtn).setOnClickListener {
            findViewById<ViewPager>(R.id.container).setCurrentItem(findViewById<ViewPager>(R.id.container).currentItem + 1, true)
        }

        // Both overrides only call super, so the toggle keeps its default open and close
        // behaviour.
        val actionBarDrawerToggle = object : ActionBarDrawerToggle(this, findViewById(R.id.drawerLayout), findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }

        actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()

        // Every item closes the drawer, even an unhandled one, and returning true marks the item
        // as selected.
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.navigationItemStandings -> showStandings()
                R.id.navigationItemCalendar -> showCalendar()
                R.id.navigationItemShareApp -> showShare()
                R.id.navigationItemMoreApplications -> showMoreApps()
                R.id.navigationItemRateUs -> showRateUs()
                R.id.navigationItemTeamsAndAlerts -> showTeamsAndAlerts()
                R.id.navigationItemNotifications -> showNotifications()
            }

            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            true
        }
        // A null tint list keeps each menu icon's own colours.
        findViewById<NavigationView>(R.id.navigationView).setItemIconTintList(null)
    }

    /**
     * Shifts today by the page's offset from the middle. With totalDays of 200, position 103 gives
     * today plus 3 days. The formatted "dd MMMM, EEEE" string is split at its comma so that the
     * day and month are shown in bold ahead of the weekday. The pattern uses the default locale,
     * so month and weekday names follow the device language.
     */
    private fun setCurrentDay(position: Int) {
        val date = Calendar.getInstance()
        date.add(Calendar.DATE, position - (schedulePagerAdapter.totalDays / 2))
        val dateString = SimpleDateFormat("dd MMMM, EEEE").format(date.timeInMillis);
        val splitDate = dateString.split(",")
        findViewById<TextView>(R.id.calendarDayTitleTv).text = Html.fromHtml("<b>${splitDate[0]}</b>,${splitDate[1]}")
    }

    /**
     * Inverse of setCurrentDay. It pins both today and the target date to 06:00 local time and
     * converts the difference into days.
     */
    private fun setDay(date: Date) {
        Log.d("NflCalendar", "Setting day: $date")
        val todaysDate = Calendar.getInstance()
        todaysDate.setTime(Date(System.currentTimeMillis()))
        todaysDate.set(Calendar.HOUR_OF_DAY, 6)
        todaysDate.set(Calendar.MINUTE, 0)
        todaysDate.set(Calendar.SECOND, 0)
        todaysDate.set(Calendar.MILLISECOND, 0)
        val todayTimeStamp = todaysDate.getTime().getTime()

        val newDate = Calendar.getInstance()
        newDate.setTime(Date(date.getTime()))
        newDate.set(Calendar.HOUR_OF_DAY, 6)
        newDate.set(Calendar.MINUTE, 0)
        newDate.set(Calendar.SECOND, 0)
        newDate.set(Calendar.MILLISECOND, 0)
        val newTimeStamp = newDate.getTime().getTime()


        val diff = (newTimeStamp - todayTimeStamp) / 1000.0 / 60 / 60 / 24

        // Rounding to the nearest whole number absorbs daylight-saving shifts: a 23-hour gap gives
        // about 0.96 and a 25-hour gap about 1.04, and both round to 1 day.
        val newDay = Math.rint(diff)
        findViewById<ViewPager>(R.id.container).setCurrentItem((schedulePagerAdapter.totalDays / 2) + newDay.toInt(), false)
    }

    /**
     * Called from the UI thread once getNotificationsData has stored its data.
     */
    internal fun setupNotifications() {
        NotificationConfig().setupNotifications(this, ::finishedFetchingNotifications)
    }

    private fun showCalendar() {
        val intent = Intent(applicationContext, CalendarActivity::class.java)
        startActivityForResult(intent, activityRequestCalendar)
    }

    private fun showMoreApps() {
        try {
            val link = getString(R.string.more_apps_link)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            startActivity(intent)
        } catch(e: Exception) {
        }

    }

    /**
     * Opens the dialog with the server's notification settings, or with an empty set if none are
     * loaded. On save it acts only when a Firebase token exists; without one, the chosen settings
     * are dropped silently.
     */
    private fun showNotifications() {
        Dialogs().showNotificationDialog(
            this,
            Data.getInstance()?.serverNotificationsData ?: Notifications.empty(),
            onSave = { notificationsData ->
                val firebaseToken = CalendarApplication.instance.firebaseToken
                if (firebaseToken != null) {
                    val progressDialog = ProgressDialog(this@MainActivity)
                    progressDialog.show()

                    // Pushes the update and then re-reads the settings so that Data holds what the
                    // server now stores. The dialog is dismissed on the main thread afterwards.
                    ioScope.launch(Dispatchers.IO) {
                        CalendarApplication.instance.notificationsRepository.update(firebaseToken, notificationsData)
                        Data.getInstance()?.serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(firebaseToken)
                        ioScope.launch(Dispatchers.Main) {
                            progressDialog.dismiss()
                        }
                    }
                }
            })
    }

    private fun showRateUs() {
        try {
            val link = getString(R.string.app_link)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            startActivity(intent)
        } catch (e: Exception) { }
    }

    private fun showSettings() {

    }

    private fun showShare() {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND;
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text))
            shareIntent.type = "text/plain";
            startActivity(shareIntent);
        } catch (e: Exception) {
        }
    }

    private fun showStandings() {
        val intent = Intent(applicationContext, StandingsActivity::class.java)
        startActivity(intent)
    }

    private fun showTeamsAndAlerts() {
        val intent = Intent(applicationContext, TeamsAlertsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Only a RESULT_FIRST_USER result from the calendar request that carries data moves the pager.
     * Its "date" extra must be a Date for the cast to succeed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == activityRequestCalendar && resultCode == Activity.RESULT_FIRST_USER && data != null) {
            setDay(data.getExtras()?.getSerializable("date") as Date)
        }
    }

    /**
     * The order matters: getData sets db before the background reads, initViews creates the
     * adapter, and checkIntent needs that adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        getData()
        initViews()
        checkIntent()

        AdvertViewer.shared.loadBannerIfNeeded(
            findViewById<RelativeLayout>(R.id.adView),
            true
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Cancels job first, so that coroutines still running stop before the activity is torn down
     * and the database instance is destroyed.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
        AppDatabase.destroyInstance()
    }

    /**
     * Calendar and standings open their screens. Every item, handled or not, still goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_calendar -> showCalendar()
            R.id.action_standings -> showStandings()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        askNotificationPermission()
    }
}
