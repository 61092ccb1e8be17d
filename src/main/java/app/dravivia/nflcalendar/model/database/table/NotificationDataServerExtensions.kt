/*
 * Converts between a stored notification row, which keeps its times, teams and calendars as
 * semicolon-joined strings, and the domain Notifications object, which holds them as mutable
 * lists. Reading drops any piece that does not parse, and writing joins the lists back together.
 */
package app.dravivia.nflcalendar.model.database.table

import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import java.util.UUID

/**
 * Unknown time values and non-numeric ids are skipped without error, so teams "a;7;;9" gives [7,
 * 9].
 */
fun NotificationDataServer.toDomainNotifications(): Notifications {
    return Notifications(
        times = time
            .split(";")
            .mapNotNull { storedTime ->
                NotificationTime.values().firstOrNull { it.value == storedTime }
            }
            .toMutableList(),
        teams = teams
            .split(";")
            .mapNotNull {
                // An empty stored string splits into one empty piece, which is dropped here, so
                // the list comes out empty.
                if (it.isNotEmpty()) it.toIntOrNull() else null
            }
            .toMutableList(),
        calendars = calendars
            .split(";")
            .mapNotNull {
                if (it.isNotEmpty()) it.toIntOrNull() else null
            }
            .toMutableList()
    )
}

/**
 * Each call makes a new random id, so the row does not keep the id it was read from.
 */
fun Notifications.toRoomNotifications(): NotificationDataServer {
    return NotificationDataServer(
        id = UUID.randomUUID().toString(),
        time = times.joinToString(";") { it.value },
        teams = teams.joinToString(";") { it.toString() },
        calendars = calendars.joinToString(";") { it.toString() }
    )
}
