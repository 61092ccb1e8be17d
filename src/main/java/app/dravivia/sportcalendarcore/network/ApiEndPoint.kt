/*
 * Builds each endpoint URL by appending a fixed path to a base address. The base is read only
 * once, when the companion initialises, from the calendar.api.url system property, or from its
 * default if the property is unset.
 */
package app.dravivia.sportcalendarcore.network

class ApiEndPoint {
    companion object {

        private val BASE_URL = System.getProperty("calendar.api.url", "https://api.schedule-host.example")

        val CALENDAR_SUMMARY = "$BASE_URL/api/calendar/summary"
        val CALENDAR_DAY = "$BASE_URL/api/calendar/day"
        val STANDINGS = "$BASE_URL/api/standings"
        val TEAM_DETAILS = "$BASE_URL/api/team/details"
        val ALL_TEAMS = "$BASE_URL/api/team/all"
    }
}
