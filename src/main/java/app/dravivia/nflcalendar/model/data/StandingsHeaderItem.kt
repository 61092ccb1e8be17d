/*
 * A standings row that also carries a title. Implementing StickyHeader marks it as a section
 * header that the sticky-headers list can pin while scrolling.
 */
package app.dravivia.nflcalendar.model.data

import app.dravivia.sportcalendarcore.data.model.Standings
import com.brandongogetap.stickyheaders.exposed.StickyHeader

open class StandingsHeaderItem(standings: Standings? = null, val title: String) : StandingsItem(standings), StickyHeader
