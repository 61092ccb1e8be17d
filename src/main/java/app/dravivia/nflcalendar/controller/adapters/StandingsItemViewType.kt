package app.dravivia.nflcalendar.controller.adapters

/**
 * View types of the standings list: group headers and team rows.
 */
enum class StandingsItemViewType(val type: Int) {
    HEADER(0),
    ITEM(1)
}
