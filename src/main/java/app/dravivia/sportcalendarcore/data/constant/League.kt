/*
 * The four leagues this calendar core distinguishes between.
 */
package app.dravivia.sportcalendarcore.data.constant

enum class League {
    NBA, NFL, NHL, MLB
}
