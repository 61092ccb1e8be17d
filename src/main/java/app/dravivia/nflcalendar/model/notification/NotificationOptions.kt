/*
 * Mutable flags selecting which pre-game reminders are enabled, all off by default.
 */
package app.dravivia.nflcalendar.model.notification

class NotificationOptions(
    var hourBefore: Boolean = false,
    var halfHourBefore: Boolean = false,
    var fifteenMinutesBefore: Boolean = false,
    var whenGameStarts: Boolean = false
)
