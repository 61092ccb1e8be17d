/*
 * Wire form of notification settings, serialised by Gson under the keys time, teams and calendars.
 */
package app.dravivia.sportcalendarcore.notifications.model

import com.google.gson.annotations.SerializedName

internal data class ApiNotifications(
    @SerializedName("time")
    val times: List<String>,
    @SerializedName("teams")
    val teams: List<Int>,
    @SerializedName("calendars")
    val calendars: List<Int>,
)
