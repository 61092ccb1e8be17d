/*
 * Shows three variants of one settings dialog, each editing a shared Notifications object: one for
 * a single game, one for a single team, and one for global alert times. Each variant builds an
 * AlertDialog with a layout resource, shows it, and then looks up its switches by id on the shown
 * dialog. The switches are first seeded from the data. The Save button writes the switch states
 * back into the same Notifications instance, passes it to onSave and dismisses the dialog. Cancel
 * only dismisses, so data is changed only on Save.
 */
package app.dravivia.nflcalendar.controller.dialogs

import android.content.Context
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.dravivia.nflcalendar.R
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications

/**
 * Dialogs has no fields, so one instance can open any number of dialogs. Each call builds and
 * wires its own views, and calls do not affect one another.
 */
class Dialogs {

    /**
     * Per-game variant. Whether data.calendars contains game.id decides the master switch. The
     * eight option switches map to the values of data.times.
     */
    fun showNotificationDialog(context: Context, game: Game, data: Notifications, onSave: (Notifications) -> Unit) {
        // setView takes a layout id, so the views exist only after the dialog is created. show()
        // does that, which is why every findViewById call comes after show(). Each lookup uses !!,
        // so a layout missing any of these ids throws when the dialog opens.
        AlertDialog.Builder(context).apply {
            setView(R.layout.dialog_setup_server_notifications)
        }.show().run {
            // The master switch is set here, before its listener is attached further down. Setting
            // isChecked therefore does not fire the listener, and the block below has to apply the
            // matching enabled state and alpha itself.
            findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.isChecked = data.calendars.contains(game.id)
            val isEnabled = data.calendars.contains(game.id)
            // The eight option switches can be used only while the game is in data.calendars. For
            // example, if game.id is absent, isEnabled is false and all eight switches are
            // disabled.
            findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isEnabled = isEnabled
            // The alpha matches the enabled state: 1f when usable, 0.2f when dimmed. This makes
            // disabled options look faded as well as ignoring touches.
            findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            // Each time the master switch is toggled, this repeats the enable and alpha rules for
            // the new state. It changes only isEnabled and alpha, never isChecked, so the option
            // choices survive switching off and back on within the same dialog.
            findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.setOnCheckedChangeListener { switch, isChecked ->
                val isEnabled = isChecked
                findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            }

            // Checks one switch for each entry in data.times. An empty list leaves the switches as
            // the layout defines them, and a value listed twice just checks the same switch again.
            for (item in data.times) {
                when (item) {
                    // The ids pair up like this: 1ption, 2ption and 3ption map to BEFORE_START_15,
                    // 30 and 60; 1Option to 5Option map to START, PERIOD_START, END, PERIOD_END
                    // and OVERTIME. The save handler below must use the same pairing.
                    NotificationTime.BEFORE_START_15 -> findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_30 -> findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_60 -> findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked = true
                    NotificationTime.START -> findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_START -> findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked = true
                    NotificationTime.END -> findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_END -> findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked = true
                    NotificationTime.OVERTIME -> findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked = true
                    else -> {}
                }
            }

            // All state is read when Save is clicked, not when it changes, so the final position
            // of each switch is what gets stored.
            findViewById<Button>(R.id.dialogNotificationSaveBtn)!!.setOnClickListener {
                if (findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.isChecked) {
                    // The id is added only if it is absent, so saving the same game twice does not
                    // add it twice.
                    if(!data.calendars.contains(game.id)) data.calendars.add(game.id)
                } else {
                    // removeAll drops every copy of the id, not just the first. For example,
                    // calendars [7, 7, 9] with game 7 switched off becomes [9].
                    if(data.calendars.contains(game.id)) data.calendars.removeAll { it == game.id }
                }
                // The list is rebuilt from the switches in a fixed order, whatever order
                // data.times had. For example, [OVERTIME, START] is saved as [START, OVERTIME].
                // Values that the when block above skipped do not come back.
                val times = mutableListOf<NotificationTime>()
                // isChecked is read whether or not the switch is enabled, so options checked
                // before the master switch was turned off are still stored in times.
                if (findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_15)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_30)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_60)
                if (findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked) times.add(NotificationTime.START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked) times.add(NotificationTime.END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked) times.add(NotificationTime.OVERTIME)
                // times is a single list on the Notifications object, not one per game. Assigning
                // it here replaces the times for everything that reads this object, including the
                // team and global dialogs.
                data.times = times
                // data has already been changed in place, so a caller holding the same reference
                // sees the new values even before onSave runs. onSave is called before the dialog
                // closes.
                onSave(data)
                dismiss()
            }
            // Cancel closes the dialog without calling onSave. data is untouched, because all
            // changes happen in the Save handler.
            findViewById<Button>(R.id.dialogNotificationCancelBtn)!!.setOnClickListener { dismiss() }
        }
    }

    /**
     * Per-team variant. It follows the game variant step for step, except that membership is
     * checked in data.teams by team.id, and data.calendars is never read or changed.
     */
    fun showNotificationDialog(context: Context, team: Team, data: Notifications, onSave: (Notifications) -> Unit) {
        AlertDialog.Builder(context).apply {
            setView(R.layout.dialog_setup_server_notifications)
        }.show().run {
            // The master switch reflects whether team.id is in data.teams. As in the game variant,
            // it is set before its listener exists, so the enable block that follows applies the
            // initial state.
            findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.isChecked = data.teams.contains(team.id)
            val isEnabled = data.teams.contains(team.id)
            // If the team is not followed, all eight option switches start disabled at 0.2 alpha
            // until the master switch is turned on.
            findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isEnabled = isEnabled
            findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            // This listener only updates enabled state and alpha, so turning the team off and on
            // keeps whatever options were checked.
            findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.setOnCheckedChangeListener { switch, isChecked ->
                val isEnabled = isChecked
                findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isEnabled = isEnabled
                findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
                findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.alpha = if(isEnabled) 1f else 0.2f
            }

            // The switches are seeded from the same shared data.times as the game dialog, so a
            // team dialog opens with whatever times were last saved from any variant.
            for (item in data.times) {
                when (item) {
                    NotificationTime.BEFORE_START_15 -> findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_30 -> findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_60 -> findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked = true
                    NotificationTime.START -> findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_START -> findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked = true
                    NotificationTime.END -> findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_END -> findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked = true
                    NotificationTime.OVERTIME -> findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked = true
                    else -> {}
                }
            }

            // Team membership is updated first, then times are rebuilt from the switches, in the
            // same order as the game variant.
            findViewById<Button>(R.id.dialogNotificationSaveBtn)!!.setOnClickListener {
                if (findViewById<SwitchCompat>(R.id.dialogNotificationOnOffSwitch)!!.isChecked) {
                    // The contains check keeps a single copy of team.id in data.teams when the
                    // master switch is on.
                    if(!data.teams.contains(team.id)) data.teams.add(team.id)
                } else {
                    // Turning the master switch off removes every occurrence of team.id, so the
                    // team is fully unfollowed even if it was listed more than once.
                    if(data.teams.contains(team.id)) data.teams.removeAll { it == team.id }
                }
                // The rebuilt list follows switch order, not the order it was loaded in, and drops
                // any value no switch stands for.
                val times = mutableListOf<NotificationTime>()
                if (findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_15)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_30)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_60)
                if (findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked) times.add(NotificationTime.START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked) times.add(NotificationTime.END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked) times.add(NotificationTime.OVERTIME)
                // This overwrites the shared data.times, changing the times used by game and
                // global settings as well.
                data.times = times
                onSave(data)
                dismiss()
            }
            // Cancel discards any switch changes, because neither data.teams nor data.times is
            // touched until Save.
            findViewById<Button>(R.id.dialogNotificationCancelBtn)!!.setOnClickListener { dismiss() }
        }
    }

    /**
     * Global variant. It uses a different layout with no master switch, so no enable or alpha
     * logic runs and the options stay as the layout sets them. The eight option ids must still
     * exist in that layout for the lookups below.
     */
    fun showNotificationDialog(context: Context, data: Notifications, onSave: (Notifications) -> Unit) {
        AlertDialog.Builder(context).apply {
            setView(R.layout.dialog_global_server_notifications)
        }.show().run {
            // Seeds the options from data.times with the same id pairing as the other variants.
            // Values with no switch fall to the empty else branch.
            for (item in data.times) {
                when (item) {
                    NotificationTime.BEFORE_START_15 -> findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_30 -> findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked = true
                    NotificationTime.BEFORE_START_60 -> findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked = true
                    NotificationTime.START -> findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_START -> findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked = true
                    NotificationTime.END -> findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked = true
                    NotificationTime.PERIOD_END -> findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked = true
                    NotificationTime.OVERTIME -> findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked = true
                    else -> {}
                }
            }

            // Only data.times is rebuilt here; data.calendars and data.teams pass through to
            // onSave unchanged.
            findViewById<Button>(R.id.dialogNotificationSaveBtn)!!.setOnClickListener {
                // With no master switch, every checked option is stored. For example, checking
                // only the 15-minute and END switches saves [BEFORE_START_15, END].
                val times = mutableListOf<NotificationTime>()
                if (findViewById<SwitchCompat>(R.id.dialogNotification1ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_15)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_30)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3ptionSwitch)!!.isChecked) times.add(NotificationTime.BEFORE_START_60)
                if (findViewById<SwitchCompat>(R.id.dialogNotification1OptionSwitch)!!.isChecked) times.add(NotificationTime.START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification2OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_START)
                if (findViewById<SwitchCompat>(R.id.dialogNotification3OptionSwitch)!!.isChecked) times.add(NotificationTime.END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification4OptionSwitch)!!.isChecked) times.add(NotificationTime.PERIOD_END)
                if (findViewById<SwitchCompat>(R.id.dialogNotification5OptionSwitch)!!.isChecked) times.add(NotificationTime.OVERTIME)
                // This assigns the same shared list the game and team dialogs read and write, so
                // the last dialog saved decides the times for all of them.
                data.times = times
                onSave(data)
                dismiss()
            }
            // Cancel only dismisses; onSave is not called and data.times keeps its earlier value.
            findViewById<Button>(R.id.dialogNotificationCancelBtn)!!.setOnClickListener { dismiss() }
        }
    }

}
