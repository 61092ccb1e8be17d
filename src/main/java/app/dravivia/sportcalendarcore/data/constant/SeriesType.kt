/*
 * Stage of a series, from group play to final, or undetermined.
 */
package app.dravivia.sportcalendarcore.data.constant

enum class SeriesType {GROUP, QUATER_FINAL, SEMI_FINAL, FINAL, NOT_DETERMINED}
