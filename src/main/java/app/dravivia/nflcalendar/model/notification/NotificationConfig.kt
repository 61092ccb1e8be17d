/*
 * Schedules exact alarms that later post game-start reminder notifications for followed games and
 * teams, and clears and rebuilds them on each setup. setupNotifications cancels the previous
 * alarms recorded in shared preferences, then walks the stored notification entries: single-game
 * entries are scheduled at once, while team entries schedule that team's upcoming games on a
 * background thread, first downloading team details if none are cached. Every alarm goes through
 * scheduleNotification, which builds the notification and a broadcast PendingIntent for
 * NotificationBroadcastReceiver and records the request code so the next setup can cancel it.
 * parseNotificationOptions turns each entry's options string into the four reminder flags.
 */
package app.dravivia.nflcalendar.model.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.controller.broadcast.NotificationBroadcastReceiver
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.sportcalendarcore.network.HttpRequest
import java.text.DateFormat
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Holds no per-call state besides the preferences name and the per-team game limit, so one
 * instance can run several setups.
 */
class NotificationConfig {

    /**
     * Preferences that hold the request code of each alarm set, so the next setup can cancel it.
     */
    private val scheduledAlarmsPreferences = "scheduled_alarms"

    /**
     * Caps how many games per team get reminders; a game counts only if at least one of its
     * reminders was still in the future.
     */
    val numberOfGamesAheadToSchedule = 4
    /**
     * Builds the reminder for one game and sets an exact wake-up alarm at date; gameDate is the
     * actual game start shown in the text. gameId already carries a per-reminder offset from the
     * caller, and 1000 is added here, so game 12's hour-before reminder (12 + 7000) uses request
     * code 8012 for the alarm, the tap intent and the receiver's id extra.
     */
    fun scheduleNotification(context: Context, alarmManager: AlarmManager, date: Date,
                             gameDate: Date?, homeTeam: String,
                             awayTeam: String, gameId: Int) {
        Log.d("NHL_SCHEDULE", "1")
        // An alarm time already past is skipped, so nothing is scheduled or recorded for it.
        if (System.currentTimeMillis() > date.time)
            return

        val gameStart = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(gameDate)
        // Title reads as away team, the "at" string, then home team; the text gives the formatted
        // start time.
        val title = awayTeam + " " + context.getString(R.string.at) + " " + homeTeam
        val text = context.getString(R.string.will_begin_at) + " " + gameStart
        val appName = context.getString(R.string.app_name)

        // On Android O and later a notification needs a channel; it is created only if "nfl_id"
        // does not exist yet, so user changes to an existing channel are kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager =  context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = manager.getNotificationChannel("nfl_id")
            if (channel == null) {
                val nfl_channel = NotificationChannel("nfl_id", "nfl", NotificationManager.IMPORTANCE_HIGH)
                nfl_channel.description = appName
                nfl_channel.enableVibration(true)
                manager.createNotificationChannel(nfl_channel)
            }

        }

        // The channel id here has to match the one created above, or the notification won't be
        // shown on O and later.
        val builder = NotificationCompat.Builder(context, "nfl_id")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_nfl_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // Tapping the notification opens MainActivity with the game date as an extra.
        val resultIntent = Intent(context, MainActivity::class.java)
        resultIntent.putExtra("date", gameDate)
        // Same request code as the broadcast below, but activity and broadcast PendingIntents are
        // kept apart, so the two don't replace each other.
        val resultPendingIntent = PendingIntent.getActivity(context,gameId+1000,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(resultPendingIntent)
        val notification = builder.build()
        // The built notification and its id travel as extras to the receiver, which posts them
        // when the alarm fires.
        val notificationIntent = Intent(context, NotificationBroadcastReceiver::class.java)
        notificationIntent.putExtra("notification", notification)
        notificationIntent.putExtra("id", gameId + 1000)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so a
        // rescheduled reminder carries the new notification rather than stale extras.
        val pendingIntent = PendingIntent.getBroadcast(context, gameId + 1000, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)


        try {

            System.out.println("Should schedule " + homeTeam + "-" +awayTeam +" " +  gameId + " at date: $date")
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
            // The request code is stored as a string key only after setExact returned; if setExact
            // throws SecurityException the catch swallows it and nothing is recorded.
            context.getSharedPreferences(scheduledAlarmsPreferences, Context.MODE_PRIVATE).edit().putBoolean("${gameId + 1000}", true).apply()
        } catch (ex: SecurityException) {
        }

    }

    /**
     * One flag per reminder lead time: 60, 30 and 15 minutes before, and at kickoff.
     */
    data class NotificationOptions(val hourBefore: Boolean, val halfHourBefore: Boolean,
                                   val fifteenMinutesBefore: Boolean, val whenGameStarts: Boolean)

    /**
     * Expects at least four comma-separated integers in that order; only "1" sets a flag.
     * "1,0,1,0" gives hour and fifteen-minute reminders. Fewer than four parts throws
     * IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    fun parseNotificationOptions(optionsString: String): NotificationOptions {

        val subStrings = optionsString.split(",")
        val hourBefore = subStrings[0].toInt() == 1
        val halfHourBefore = subStrings[1].toInt() == 1
        val fifteenMinutesBefore = subStrings[2].toInt() == 1
        val whenGameStarts = subStrings[3].toInt() == 1

        return NotificationOptions(hourBefore, halfHourBefore, fifteenMinutesBefore, whenGameStarts)

    }

    /**
     * Rebuilds every reminder from Data's notification entries. Returns true when at least one
     * entry has a teamId, meaning work continues asynchronously; didFinished runs only from the
     * team-entry completions, when their shared count reaches zero.
     */
    fun setupNotifications(context: Context, didFinished: () -> Unit): Boolean {

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears notifications already shown.
        notificationManager.cancelAll()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Alarms of the last setup are cancelled, so a reminder switched off or a team no longer
        // followed stops; those still wanted are scheduled again below.
        val scheduledAlarms = context.getSharedPreferences(scheduledAlarmsPreferences, Context.MODE_PRIVATE)
        // Keys are the request codes saved by scheduleNotification; an Intent for the same
        // receiver matches the scheduled one because extras and flags are ignored when
        // PendingIntents are compared.
        for (requestCode in scheduledAlarms.all.keys) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode.toInt(),
                    Intent(context, NotificationBroadcastReceiver::class.java), 0))
        }
        // Cleared before rescheduling, so afterwards the preferences list only alarms set by this
        // run.
        scheduledAlarms.edit().clear().apply()
        // One fixed "now" is used for all lead-time checks, including those run later on
        // background threads.
        val now = Date()
        var notificationChangedReturn = false

        // Every team entry finishes asynchronously and counts this down once
        var pendingTeams = 0
        // All team entries are counted before any async work starts, so an early completion can't
        // bring the count to zero while others are still pending.
        for (data in Data.getInstance()!!.notificationsData) {
            if(data.teamId != null) {
                pendingTeams += 1
                notificationChangedReturn = true
            }
        }

        for (data in Data.getInstance()!!.notificationsData) {

            // Single-game entries schedule each chosen reminder straight from data.date; ones
            // already past are dropped inside scheduleNotification. Offsets 7000, 6000, 5000 and
            // 4000 keep the four reminders of one game on distinct request codes.
            if(data.gameId != null) {
                val options = parseNotificationOptions(data.options)

                if (options.hourBefore) {
                    val dateBefore = Date(data.date!! - 60 * 60 * 1000)
                    scheduleNotification(context, alarmManager, dateBefore, Date(data.date!!),
                            data.homeTeam!!, data.awayTeam!!, data.gameId!! + 7000)
                }
                if (options.halfHourBefore) {
                    val dateBefore = Date(data.date!! - 30 * 60 * 1000)
                    scheduleNotification(context, alarmManager, dateBefore, Date(data.date!!),
                            data.homeTeam!!, data.awayTeam!!,data.gameId!! + 6000)
                }
                if (options.fifteenMinutesBefore) {
                    val dateBefore = Date(data.date!! - 15 *60 * 1000)
                    scheduleNotification(context, alarmManager, dateBefore, Date(data.date!!),
                            data.homeTeam!!, data.awayTeam!!, data.gameId!! + 5000)
                }
                if (options.whenGameStarts) {
                    scheduleNotification(context, alarmManager, Date(data.date!!),
                            Date(data.date!!), data.homeTeam!!, data.awayTeam!!,
                            data.gameId!! + 4000)
                }

            } else if(data.teamId != null) {

                Log.d("NHL_SCHEDULE", "Setting up for team: " + data.teamId)
                val options = parseNotificationOptions(data.options)

                // lastOrNull picks the most recently added details for the team, which includes
                // ones appended by an earlier download.
                val team = Data.getInstance()!!.teamDetailsList.lastOrNull { it.team.id == data.teamId }
                Log.d("NHL_SCHEDULE", "Setting up for team: " + team)


                if(team != null) {
                    Log.d("NHL_SCHEDULE", "Team Not Null: " + team)

                    // Schedule walking runs off the main thread; the count is decremented back on
                    // the UI thread.
                    doAsync {
                        val schedule = team.schedule

                        var scheduledGames = 0
                        var scheduledForGame = false

                        // Games are visited in schedule order until numberOfGamesAheadToSchedule
                        // of them got a reminder. Example: with only hour and half-hour reminders
                        // on, a game 20 minutes away passes neither check, is not counted, and the
                        // next game is tried.
                        for(i in 0 until schedule.count()) {
                            if(scheduledGames < numberOfGamesAheadToSchedule ) {
                                val element = schedule[i]
                                Log.d("NHL_SCHEDULE", "Team Not Null FOR GAME: " +element)
                                // Reset per game so a previous game's result doesn't count this
                                // one.
                                scheduledForGame=false
                                if (options.hourBefore) {
                                    // A reminder is set only if the game is still more than its
                                    // lead time away, so the alarm time falls after now.
                                    if(element.date.time - now.time >  60 * 60 * 1000) {
                                        scheduledForGame=true
                                        val dateBefore = Date(element.date.time - 60 * 60 * 1000)
                                        scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                element.homeTeam.name, element.awayTeam.name,
                                                element.id+7000)
                                    }
                                }
                                if (options.halfHourBefore) {
                                    if(element.date.time - now.time >  30 * 60 * 1000) {
                                        scheduledForGame=true
                                        val dateBefore = Date(element.date.time - 30 * 60 * 1000)
                                        scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                element.homeTeam.name, element.awayTeam.name, element.id+6000)
                                    }
                                }

                                if (options.fifteenMinutesBefore) {
                                    if(element.date.time - now.time >  15 * 60 * 1000) {
                                        scheduledForGame=true
                                        val dateBefore = Date(element.date.time - 15 * 60 *1000)
                                        scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                element.homeTeam.name, element.awayTeam.name, element.id+5000)
                                    }
                                }

                                if (options.whenGameStarts) {
                                    // The factor 0 makes this a plain check that the game has not
                                    // started yet.
                                    if(element.date.time - now.time >  0   * 60 * 1000) {
                                        scheduledForGame=true
                                        scheduleNotification(context, alarmManager, Date(element.date.time), element.date,
                                                element.homeTeam.name, element.awayTeam.name, element.id+4000)
                                    }
                                }

                                if(scheduledForGame)
                                    scheduledGames += 1

                                Log.d("NHL_SCHEDULE", "Team Not Null FOR GAME FINISH: " +element)

                            }
                        }

                        Log.d("NHL_SCHEDULE", "Finished for team: " + team)
                        // Decrementing on the UI thread keeps the updates to the shared count on
                        // one thread with the other uiThread completions.
                        uiThread {
                            pendingTeams -= 1
                            if (pendingTeams == 0) {
                                Log.d("NHL_SCHEDULE", "Should call did Finished")
                                didFinished()
                            }
                        }

                    }

                } else {

                    Log.d("NHL_SCHEDULE", "Team  Null downloading" + team)

                    // Without cached details the team's data is fetched first; the success and
                    // error callbacks each decrement the count once.
                    HttpRequest().teamDetails(data.teamId!!, null, {
                        Log.d("NFL_CALENDAR", "GOT TEAM DETAILS: " + it)
                        doAsync {
                            // Caching the download lets the next setup take the branch above for
                            // this team instead of fetching again.
                            Data.getInstance()!!.teamDetailsList.add(it)
                            var scheduledGames = 0

                            val schedule = it.schedule
                            // Same selection as the cached-team branch: at most
                            // numberOfGamesAheadToSchedule games that received at least one
                            // reminder.
                            for (i in 0 until schedule.count()) {
                                if (scheduledGames < numberOfGamesAheadToSchedule) {
                                    val element = schedule[i]
                                    Log.d("NHL_SCHEDULE", "SCHEDULING FOR GAME: " + element)
                                    var scheduledForGame = false
                                    if (options.hourBefore) {
                                        if (element.date.time - now.time > 60 * 60 * 1000) {
                                            scheduledForGame = true
                                            val dateBefore = Date(element.date.time - 60 * 60 * 1000)
                                            scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                    element.homeTeam.name, element.awayTeam.name,
                                                    element.id + 7000)
                                        }
                                    }

                                    if (options.halfHourBefore) {
                                        if (element.date.time - now.time > 30 * 60 * 1000) {
                                            scheduledForGame = true
                                            val dateBefore = Date(element.date.time - 30 * 60 * 1000)
                                            scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                    element.homeTeam.name, element.awayTeam.name, element.id + 6000)
                                        }
                                    }

                                    if (options.fifteenMinutesBefore) {
                                        if (element.date.time - now.time > 15 * 60 * 1000) {
                                            scheduledForGame = true
                                            val dateBefore = Date(element.date.time - 15 * 60 * 1000)
                                            scheduleNotification(context, alarmManager, dateBefore, element.date,
                                                    element.homeTeam.name, element.awayTeam.name, element.id + 5000)
                                        }
                                    }

                                    if (options.whenGameStarts) {
                                        if (element.date.time - now.time > 0 * 60 * 1000) {
                                            scheduledForGame = true
                                            scheduleNotification(context, alarmManager, Date(element.date.time), element.date,
                                                    element.homeTeam.name, element.awayTeam.name, element.id + 4000)
                                        }
                                    }
                                    Log.d("NHL_SCHEDULE", "FINISHED SCHEDULING FOR GAME: " + element)
                                    if (scheduledForGame) {
                                        scheduledGames += 1
                                    }
                                }

                            }
                            // Completion after a download is reported on the UI thread, as in the
                            // cached-team branch.
                            uiThread {
                                Log.d("NHL_SCHEDULE", "did finish downloading: " + pendingTeams)
                                pendingTeams -= 1
                                if (pendingTeams == 0) {
                                    Log.d("NHL_SCHEDULE", "Should call did Finished")
                                    didFinished()
                                }
                            }
                        }
                    }, {
                            Log.d("NHL_SCHEDULE", "ERROR GETTING TEAM DETAILS")
                            // A failed download still counts down, so didFinished can fire once
                            // every other team entry has finished too.
                            pendingTeams -= 1
                            if (pendingTeams == 0) {
                              Log.d("NHL_SCHEDULE", "Should call did Finished")
                              didFinished()
                            }
                    })
                }
            }

        }
        // The result is known before any async work finishes; it only says whether team entries
        // were found.
        return notificationChangedReturn

    }

}
