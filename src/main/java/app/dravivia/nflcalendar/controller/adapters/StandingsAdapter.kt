/*
 * Shows a sports standings table in a RecyclerView, mixing group header rows with team rows and
 * pinning headers through a sticky-header library. The orientation field picks short or long row
 * layouts when views are created, and the league_id integer resource decides which columns are
 * relabelled and filled when rows are bound. The standings list is fixed at construction and is
 * both the adapter data and the list handed to the sticky-header handler. Set orientation before
 * rows are created so that holders and binding agree on the layout.
 */
package app.dravivia.nflcalendar.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.extension.setImageUrl
import app.dravivia.nflcalendar.model.data.StandingsHeaderItem
import app.dravivia.nflcalendar.model.data.StandingsItem
import app.dravivia.sportcalendarcore.data.model.Team
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

/**
 * Orientation 0 selects the short layouts and any other value selects the long ones. The standings
 * list holds header items and team items; every non-header item must carry non-null standings,
 * because binding dereferences them with !!.
 */
class StandingsAdapter(
  val context: Context,
  var orientation: Int = 0,
  val standings: List<StandingsItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {
  /**
   * Called with the team of a tapped row. While it is null, taps do nothing.
   */
  var clickListener: ((team: Team) -> Unit)? = null

  // Creates the view holders for showing the standings.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The viewType comes from getItemViewType, so only HEADER and ITEM normally arrive here. Any
    // other value falls back to a short team row.
    return when (viewType) {
      // Show the header item.
      StandingsItemViewType.HEADER.type -> if (orientation == 0) {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.standings_short_header_item, parent, false)
        HeaderViewHolder(view)
      } else {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.standings_long_header_item, parent, false)
        HeaderViewHolder(view)
      }
      // Show the standings item.
      StandingsItemViewType.ITEM.type -> if (orientation == 0) {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.standings_short_item, parent, false)
        ItemViewHolder(view)
      } else {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.standings_long_item, parent, false)
        ItemViewHolder(view)
      }
      else -> {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.standings_short_item, parent, false)
        ItemViewHolder(view)
      }
    }
  }

  // Gets the item count to show.
  override fun getItemCount(): Int {
    return standings.size
  }

  // Gets the view type of the item at the given position.
  override fun getItemViewType(position: Int): Int {
    // Header rows are recognised by runtime type alone, so any item that is not a
    // StandingsHeaderItem is bound as a team row.
    return if (standings[position] is StandingsHeaderItem) {
      StandingsItemViewType.HEADER.type
    } else {
      StandingsItemViewType.ITEM.type
    }
  }

  // Binds the item with the view holder.
  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Bind the header view holder.
    if (holder is HeaderViewHolder) {
      if (orientation == 0) {
        holder.shortTitleTv.text = (standings[position] as StandingsHeaderItem).title
        // In the short header, only league_id 1 relabels the win percentage column with the d
        // string. Other leagues keep the label from the layout and return before that line runs.
        if (context.resources.getInteger(R.integer.league_id) != 1) {
          return
        }
        holder.shortWinPercentageTv.text = context.getString(R.string.d)
      } else {
        holder.longTitleTv.text = (standings[position] as StandingsHeaderItem).title
        // Leagues 2, 3 and 4 relabel long header columns to match what the item binding below
        // writes into the same columns. Any other league keeps the layout's labels. For league 3
        // the labels shift one slot: the win percentage column shows points, the home column shows
        // win percentage, and so on, mirroring the item branch for league 3.
        when {
          context.resources.getInteger(R.integer.league_id) == 2 -> {
            holder.longTiesTv.text = context.getString(R.string.gb)
          }
          context.resources.getInteger(R.integer.league_id) == 3 -> {
            holder.longTiesTv.text = context.getString(R.string.ot)
            holder.longWinPercentageTv.text = context.getString(R.string.pts)
            holder.longHomeTv.text = context.getString(R.string.win_perc)
            holder.longRoadTv.text = context.getText(R.string.home)
            holder.longConfTv.text = context.getText(R.string.road)
            holder.longDivTv.text = context.getText(R.string.l10)
          }
          context.resources.getInteger(R.integer.league_id) == 4 -> {
            holder.longTiesTv.text = context.getString(R.string.gb)
            holder.longConfTv.text = context.getString(R.string.div)
            holder.longDivTv.text = context.getString(R.string.l10)
          }
          else -> {
            return
          }
        }
      }
    } else {
      // Find the rank of the team within its group; a header restarts the count.
      var rank = 0
      var index = 0
      // The walk stops at position, so it never reads past the bound row. Example: for [H, A, B,
      // H, C], binding position 4 resets rank at index 3 and breaks with rank 1, so C is numbered
      // 1 in its group.
      while (index <= standings.size) {
        if (standings[index] is StandingsHeaderItem) {
          rank = 0
        }
        if (index == position) {
          break
        } else {
          rank++
          index++
        }
      }
      val itemViewHolder = holder as ItemViewHolder
      // The lambda captures position and reads standings[position] when the tap happens, not when
      // the row is bound.
      itemViewHolder.container.setOnClickListener {
        clickListener?.let {
          standings[position].standings!!.team.let { team ->
            it(team)
          }
        }
      }
      // Show the standings.
      holder.positionTv.text = "$rank"
      holder.logoImgView.setImageUrl(
        standings[position].standings!!.team.logoResUrl
      )
      holder.teamNameTv.text = standings[position].standings!!.team.name
      holder.winsTv.text = "${standings[position].standings!!.totalWins}"
      holder.losesTv.text = "${standings[position].standings!!.totalLoses}"
      if (orientation == 0) {
        // For league 1 the short row puts draws in the win percentage column, matching the d label
        // set in the short header.
        if (context.resources.getInteger(R.integer.league_id) == 1) {
          holder.winPercentageTv.text = "${standings[position].standings!!.totalDraws}"
        } else {
          // Win percentage is wins over all games, with draws counted as games. Example: 10 wins,
          // 6 losses and 1 draw give 10/17, shown as 0.588. When wins and losses are both zero the
          // value is forced to 0, which avoids 0/0 when no games were played.
          val winPct =
            if (standings[position].standings!!.totalWins != 0 || standings[position].standings!!.totalLoses != 0) {
              standings[position].standings!!.totalWins * 1f / (standings[position].standings!!.totalLoses * 1f + standings[position].standings!!.totalWins * 1f + standings[position].standings!!.totalDraws * 1f)
            } else {
              0f
            }
          // String.format without a locale uses the device default, so the decimal separator can
          // differ between devices.
          holder.winPercentageTv.text = String.format("%.3f", winPct)
        }
      } else {
        val winPct =
          if (standings[position].standings!!.totalWins != 0 || standings[position].standings!!.totalLoses != 0) {
            standings[position].standings!!.totalWins * 1f / (standings[position].standings!!.totalLoses * 1f + standings[position].standings!!.totalWins * 1f + standings[position].standings!!.totalDraws * 1f)
          } else {
            0f
          }
        when {
          context.resources.getInteger(R.integer.league_id) == 2 -> {
            holder.tiesTv.text = "${standings[position].standings!!.gamesBehind}"
          }
          context.resources.getInteger(R.integer.league_id) == 1 -> {
            holder.tiesTv.text = "${standings[position].standings!!.totalDraws}"
          }
        }
        if (context.resources.getInteger(R.integer.league_id) == 4) {
          // League 4 assigns gamesBehind directly, while league 2 above goes through a string
          // template. Subgroup records go to the conference column and the last ten games go to
          // the division column, following the header labels for league 4.
          holder.tiesTv.text = standings[position].standings!!.gamesBehind
          holder.confTv.text = String.format(
            "%d-%d", standings[position].standings!!.subgroupWins,
            standings[position].standings!!.subgroupLoses
          )
          holder.divTv.text = standings[position].standings!!.lastTenGames
          holder.homeTv.text = String.format(
            "%d-%d", standings[position].standings!!.homeWins,
            standings[position].standings!!.homeLoses
          )
          holder.roadTv.text = String.format(
            "%d-%d", standings[position].standings!!.roadWins,
            standings[position].standings!!.roadLoses
          )
        } else {
          if (context.resources.getInteger(R.integer.league_id) == 3) {
            // League 3 moves columns one slot: draws go in the ties column, points in the win
            // percentage column, and win percentage in the home column. Home and road records
            // shift to the road and conference columns.
            holder.tiesTv.text = "${standings[position].standings!!.totalDraws}"
            holder.winPercentageTv.text = "${standings[position].standings!!.pts}"
            holder.homeTv.text = String.format("%.3f", winPct)
            holder.roadTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.homeWins,
              standings[position].standings!!.homeLoses,
              standings[position].standings!!.homeDraws
            )
            holder.confTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.roadWins,
              standings[position].standings!!.roadLoses,
              standings[position].standings!!.roadDraws
            )
            holder.divTv.text = standings[position].standings!!.lastTenGames
          } else {
            // Every league other than 3 and 4, including 1 and 2, shows the group, subgroup, home
            // and road records as wins-losses-draws.
            holder.confTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.groupWins,
              standings[position].standings!!.groupLoses,
              standings[position].standings!!.groupDraws
            )
            holder.divTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.subgroupWins,
              standings[position].standings!!.subgroupLoses, standings[position].standings!!.subgroupDraws
            )
            holder.homeTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.homeWins,
              standings[position].standings!!.homeLoses,
              standings[position].standings!!.homeDraws
            )
            holder.roadTv.text = String.format(
              "%d-%d-%d", standings[position].standings!!.roadWins,
              standings[position].standings!!.roadLoses,
              standings[position].standings!!.roadDraws
            )
          }
        }
        // League 3 is skipped because its win percentage column already holds points and its win
        // percentage was written to the home column.
        if (context.resources.getInteger(R.integer.league_id) != 3) {
          holder.winPercentageTv.text = String.format("%.3f", winPct)
        }
      }
      // The streak is written for both orientations and every league.
      holder.streakTv.text = standings[position].standings!!.streak
    }
  }

  // Updates the orientation for the standings item.
  fun updateOrientation(orientation: Int) {
    // Only the field changes and nothing is re-bound here. Holders created and bound after this
    // call use the new layout choice.
    Log.d("NFL_STANDINGS", "Should set orientation: " + orientation)
    this.orientation = orientation
  }

  // Gets the adapter data.
  override fun getAdapterData(): List<*> {
    // Returns the same list the adapter binds from, so the sticky-header library sees the same
    // positions as the RecyclerView.
    return standings
  }

  /**
   * The header view holder for the standings.
   */
  class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both short and long header ids are looked up whichever layout was inflated. Binding reads
     * the short fields only when orientation is 0 and the long fields otherwise.
     */
    val shortTitleTv = view.findViewById<TextView>(R.id.standingsShortHeaderTeamsTv)
    val shortWinsTv = view.findViewById<TextView>(R.id.standingsShortHeaderWinsTv)
    val shortLosesTv = view.findViewById<TextView>(R.id.standingsShortHeaderLosesTv)
    val shortWinPercentageTv = view.findViewById<TextView>(R.id.standingsShortHeaderWinPercentageTv)
    val shortStreakTv = view.findViewById<TextView>(R.id.standingsShortHeaderStreakTv)
    val longTitleTv = view.findViewById<TextView>(R.id.standingsLongHeaderTeamsTv)
    val longWinsTv = view.findViewById<TextView>(R.id.standingsLongHeaderWinsTv)
    val longLosesTv = view.findViewById<TextView>(R.id.standingsLongHeaderLosesTv)
    val longTiesTv = view.findViewById<TextView>(R.id.standingsLongHeaderTiesTv)
    val longWinPercentageTv = view.findViewById<TextView>(R.id.standingsLongHeaderWinPercentageTv)
    val longHomeTv = view.findViewById<TextView>(R.id.standingsLongHeaderHomeTv)
    val longRoadTv = view.findViewById<TextView>(R.id.standingsLongHeaderRoadTv)
    val longConfTv = view.findViewById<TextView>(R.id.standingsLongHeaderConfTv)
    val longDivTv = view.findViewById<TextView>(R.id.standingsLongHeaderDivTv)
    val longStreakTv = view.findViewById<TextView>(R.id.standingsLongHeaderStreakTv)
  }

  /**
   * The view holder of the standings item.
   */
  class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * One holder serves both short and long item layouts. Short binding writes only the position,
     * logo, name, wins, losses, win percentage and streak views. The other views are filled only
     * in long orientation.
     */
    val container: LinearLayout = view.findViewById(R.id.container)
    val positionTv: TextView = view.findViewById(R.id.standingsItemPositionTv)
    val logoImgView: ImageView = view.findViewById(R.id.standingsItemTeamLogoImgView)
    val teamNameTv: TextView = view.findViewById(R.id.standingsItemTeamNameTv)
    val winsTv: TextView = view.findViewById(R.id.standingsItemTeamWinsTv)
    val losesTv: TextView = view.findViewById(R.id.standingsItemTeamLosesTv)
    val tiesTv: TextView = view.findViewById(R.id.standingsItemTeamTiesTv)
    val winPercentageTv: TextView = view.findViewById(R.id.standingsItemTeamWinPercentageTv)
    val homeTv: TextView = view.findViewById(R.id.standingsItemTeamHomeTv)
    val roadTv: TextView = view.findViewById(R.id.standingsItemTeamRoadTv)
    val confTv: TextView = view.findViewById(R.id.standingsItemTeamConferenceTv)
    val divTv: TextView = view.findViewById(R.id.standingsItemTeamDivisionTv)
    val streakTv: TextView = view.findViewById(R.id.standingsItemTeamStreakTv)
  }
}
