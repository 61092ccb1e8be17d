/*
 * Holds the app's loaded data in one shared, mutable object: schedule, teams, daily summaries,
 * notifications, favourites, team details and standings. getInstance creates an empty instance on
 * first use. destroyInstance drops it, so the next getInstance starts again with empty lists and
 * no server notifications. Every field is a var, so screens update this shared object by assigning
 * to it.
 */
package app.dravivia.nflcalendar.model.data

import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.nflcalendar.model.database.table.NotificationData
import app.dravivia.sportcalendarcore.data.model.DailyGames
import app.dravivia.sportcalendarcore.data.model.Standings
import app.dravivia.sportcalendarcore.data.model.Team
import app.dravivia.sportcalendarcore.data.model.TeamDetails
import app.dravivia.sportcalendarcore.notifications.model.Notifications

class Data(
    var calendarDaysSchedule: List<app.dravivia.sportcalendarcore.data.model.CalendarDay> = listOf(),
    var teamsList: List<Team> = listOf(),
    var calendarSummaryGames: List<DailyGames> = listOf(),
    var notificationsData: List<NotificationData> = arrayListOf(),
    var serverNotificationsData: Notifications? = null,
    var favouriteTeams: MutableList<FavouriteTeam> = arrayListOf(),
    var teamDetailsList: MutableList<TeamDetails> = arrayListOf(),
    var standingsList: List<Standings> = listOf()
) {

    // Singleton
    companion object {
        @JvmField var instance: Data? = null

        fun destroyInstance() {
            instance = null
        }

        /**
         * Never returns null, even though the return type is nullable, because a missing instance
         * is created first.
         */
        fun getInstance(): Data? {
            if (instance == null) {
                instance = Data()
            }
            return instance
        }
    }

}
