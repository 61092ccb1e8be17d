/*
 * Converts notification settings between domain and wire form, sending each time as its string
 * value.
 */
@file:JvmName("ApiNotificationsKt")

package app.dravivia.sportcalendarcore.notifications.model

internal fun Notifications.toApiNotifications(): ApiNotifications =
    ApiNotifications(
        times = times.map { it.value },
        teams = teams,
        calendars = calendars
    )

/**
 * Unknown time strings are dropped and order is kept, so a list holding one unknown and one known
 * value yields a single time. All three lists become new mutable lists.
 */
internal fun ApiNotifications.toDomainNotifications(): Notifications =
    Notifications(
        times = times
            .map { apiValue ->
                NotificationTime.values().firstOrNull { it.value == apiValue }
            }
            .filterNotNull()
            .toMutableList(),
        teams = teams.toMutableList(),
        calendars = calendars.toMutableList(),
    )
