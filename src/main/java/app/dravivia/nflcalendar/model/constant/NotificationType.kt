/*
 * Tells apart notifications about a team from notifications about a single game.
 */
package app.dravivia.nflcalendar.model.constant

enum class NotificationType {
    TEAM,
    GAME
}
