/*
 * Categories of games, from preseason through playoffs to exhibition events.
 */
package app.dravivia.sportcalendarcore.data.constant

enum class GameType {
    PRESEASON, REGULAR_SEASON, PLAYOFFS, ALLSTAR, CELEBRITY, ROOKIE_SOPHMORE, OTHER;
}
