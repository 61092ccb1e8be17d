/*
 * Lifecycle state of a game, including delayed and not-taken-place cases.
 */
package app.dravivia.sportcalendarcore.data.constant

enum class Status {SCHEDULED, IN_PROGRESS, ENDED, DELAYED, NOT_DETERMINED, NOT_TAKEN_PLACE, OTHER}
