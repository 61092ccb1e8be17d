package app.dravivia.sportcalendarcore.notifications.model

/**
 * value is the string the notifications server and the Room cache use for each time.
 */
enum class NotificationTime(val value: String) {
    BEFORE_START_15("before_start_15"),
    BEFORE_START_30("before_start_30"),
    BEFORE_START_60("before_start_60"),
    START("start"),
    PERIOD_START("period_start"),
    END("end"),
    PERIOD_END("period_end"),
    OVERTIME("overtime"),
}
