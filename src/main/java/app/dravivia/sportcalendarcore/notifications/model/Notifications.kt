package app.dravivia.sportcalendarcore.notifications.model

/**
 * The push settings kept for one device token: when to notify, and which teams and games
 * (calendars holds game ids) to notify about. The lists are mutable because the settings dialogs
 * edit them in place.
 */
data class Notifications(
    var times: MutableList<NotificationTime>,
    val teams: MutableList<Int>,
    val calendars: MutableList<Int>,
) {
    companion object {
        /**
         * A new object with its own empty lists on every call.
         */
        fun empty(): Notifications = Notifications(
            times = mutableListOf(),
            teams = mutableListOf(),
            calendars = mutableListOf(),
        )
    }
}

/**
 * True when both hold the same times, teams and calendars, in any order. A null other is never
 * equal.
 */
infix fun Notifications.isEqual(other: Notifications?): Boolean {
    if (other == null) return false
    return times.toSet() == other.times.toSet() &&
        teams.toSet() == other.teams.toSet() &&
        calendars.toSet() == other.calendars.toSet()
}
