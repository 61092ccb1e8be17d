/*
 * Binds a day's list of games into RecyclerView rows. Each row shows either a status or the
 * kickoff date and time, both teams' logos, names and scores, the broadcasting channels, and an
 * alert toggle whose state comes from the shared Data singleton. onCreateViewHolder inflates the
 * row for the type given by getItemViewType, and onBindViewHolder fills it, setting each property
 * in both branches so a recycled row never shows a previous game's values. A tap on a logo opens
 * TeamDetailsActivity directly, while a tap on the alert button goes to clickListener. Callers
 * replace the list through update, which chooses between a per-row refresh and a full refresh.
 */
package app.dravivia.nflcalendar.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.activity.TeamDetailsActivity
import app.dravivia.nflcalendar.extension.setImageUrl
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.sportcalendarcore.data.constant.Status
import app.dravivia.sportcalendarcore.data.model.Game
import app.dravivia.sportcalendarcore.utils.DateUtils

/**
 * clickListener receives the game and its adapter position when the alert button is tapped, and
 * the caller decides what the toggle does.
 */
class DailyScheduleAdapter(val context: Context,
                           var gamesList: List<Game>,
                           val clickListener: (Game, Int) -> (Unit)) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return gamesList.size
    }

    /**
     * Returns 0 for every position, so onCreateViewHolder always takes its first branch and builds
     * a GameViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every view type is 0, which makes each holder a GameViewHolder.
        val gameViewHolder = holder as GameViewHolder
        val game = gamesList[position]
        var notificationOn = false

        // The when yields the colour for the time text and also fills dateTv and timeTv. Live
        // games show LIVE in red. Ended, delayed, not-taken-place and not-determined games show a
        // status string with an empty date. Any other status shows the game's date and time from
        // DateUtils, and all of these cases except live use gray.
        gameViewHolder.timeTv.setTextColor(when (game.status) {
            Status.IN_PROGRESS -> {
                gameViewHolder.dateTv.text = ""
                gameViewHolder.timeTv.text = "LIVE"
                Color.RED
            }
            Status.ENDED -> {
                gameViewHolder.dateTv.text = ""
                gameViewHolder.timeTv.text = gameViewHolder.timeTv.context.getString(R.string.status_final)
                ContextCompat.getColor(gameViewHolder.timeTv.context, R.color.colorBackgroundGray)
            }
            Status.DELAYED -> {
                gameViewHolder.dateTv.text = ""
                gameViewHolder.timeTv.text = gameViewHolder.timeTv.context.getString(R.string.status_delayed)
                ContextCompat.getColor(gameViewHolder.timeTv.context, R.color.colorBackgroundGray)
            }
            Status.NOT_TAKEN_PLACE -> {
                gameViewHolder.dateTv.text = ""
                gameViewHolder.timeTv.text = gameViewHolder.timeTv.context.getString(R.string.status_not_taken_place)
                ContextCompat.getColor(gameViewHolder.timeTv.context, R.color.colorBackgroundGray)
            }
            Status.NOT_DETERMINED -> {
                gameViewHolder.dateTv.text = ""
                gameViewHolder.timeTv.text = gameViewHolder.timeTv.context.getString(R.string.status_not_determined)
                ContextCompat.getColor(gameViewHolder.timeTv.context, R.color.colorBackgroundGray)
            }
            else -> {
                gameViewHolder.dateTv.text = DateUtils().dateStringFromDate(game.date)
                gameViewHolder.timeTv.text = DateUtils().timeStringFromDate(game.date)
                ContextCompat.getColor(gameViewHolder.timeTv.context, R.color.colorBackgroundGray)
            }
        })

        gameViewHolder.homeTeamImgView.setImageUrl(game.homeTeam.logoResUrl)
        gameViewHolder.awayTeamImgView.setImageUrl(game.awayTeam.logoResUrl)

        // Each logo opens TeamDetailsActivity for its own team and passes that team's id under the
        // "team_id" extra.
        gameViewHolder.homeTeamImgView.setOnClickListener {
            val teamDetailsActivityIntent = Intent(context, TeamDetailsActivity::class.java)
            teamDetailsActivityIntent.putExtra("team_id", game.homeTeam.id)
            context.startActivity(teamDetailsActivityIntent)
        }

        gameViewHolder.awayTeamImgView.setOnClickListener {
            val teamDetailsActivityIntent = Intent(context, TeamDetailsActivity::class.java)
            teamDetailsActivityIntent.putExtra("team_id", game.awayTeam.id)
            context.startActivity(teamDetailsActivityIntent)
        }

        gameViewHolder.homeTeamNameTv.text = game.homeTeam.name
        gameViewHolder.awayTeamNameTv.text = game.awayTeam.name

        // When a score is present, both scores are shown and the alert button is hidden. Without a
        // score, the score views become INVISIBLE rather than GONE so they keep their layout
        // space, and the alert button appears.
        if (game.score != null) {
            gameViewHolder.homeTeamScoreTv.visibility = View.VISIBLE
            gameViewHolder.homeTeamScoreTv.text = "" + game.score.home
            gameViewHolder.awayTeamScoreTv.visibility = View.VISIBLE
            gameViewHolder.awayTeamScoreTv.text = "" + game.score.away
            gameViewHolder.notificationBtn.visibility = View.GONE
        } else {
            gameViewHolder.homeTeamScoreTv.visibility = View.INVISIBLE
            gameViewHolder.homeTeamScoreTv.text = ""
            gameViewHolder.awayTeamScoreTv.visibility = View.INVISIBLE
            gameViewHolder.awayTeamScoreTv.text = ""
            gameViewHolder.notificationBtn.visibility = View.VISIBLE
        }

        // Joins the channels with comma separators, so ["A", "B"] gives "A, B". When the list is
        // empty, the whole bottom row is removed from the layout.
        if (game.tvChannels.isNotEmpty()) {
            gameViewHolder.bottomChannelsContainer.visibility = View.VISIBLE
            var index = 0
            var tvChannelsValue = ""
            for (tvChannel in game.tvChannels) {
                if (index > 0) {
                    tvChannelsValue += ", "
                }
                tvChannelsValue += "$tvChannel"
                index += 1
            }
            gameViewHolder.tvChannelsTv.text = tvChannelsValue
        } else {
            gameViewHolder.bottomChannelsContainer.visibility = View.GONE
        }

        // A null anywhere in the chain (no Data instance, no notification data or no calendars)
        // makes the comparison false, which leaves the alert off.
        if (Data.getInstance()?.serverNotificationsData?.calendars?.contains(game.id) == true) {
            notificationOn = true
        }

        if (notificationOn) {
            gameViewHolder.notificationBtn.setBackgroundResource(R.drawable.ico_alert_on)
        } else {
            gameViewHolder.notificationBtn.setBackgroundResource(R.drawable.ico_alert_off)
        }

        gameViewHolder.notificationBtn.setOnClickListener {
            // position is the value captured at bind time, so it is this game's index in gamesList
            // as it was when the row was bound.
            clickListener(game, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_layout, parent, false)
            return GameViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_layout, parent, false)
            return AdViewHolder(itemView)
        }
    }

    class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateTv: TextView = view.findViewById(R.id.gameItemDateTv)
        val timeTv: TextView = view.findViewById(R.id.gameItemTimeTv)
        val homeTeamImgView: ImageView = view.findViewById(R.id.gameItemHomeTeamImgView)
        val homeTeamNameTv: TextView = view.findViewById(R.id.gameItemHomeTeamNameTv)
        val homeTeamScoreTv: TextView = view.findViewById(R.id.gameItemHomeTeamScoreTv)
        val awayTeamImgView: ImageView = view.findViewById(R.id.gameItemAwayTeamImgView)
        val awayTeamNameTv: TextView = view.findViewById(R.id.gameItemAwayTeamNameTv)
        val awayTeamScoreTv: TextView = view.findViewById(R.id.gameItemAwayTeamScoreTv)
        val bottomChannelsContainer: LinearLayout = view.findViewById(R.id.gameItemBottomLayout)
        val tvChannelsTv: TextView = view.findViewById(R.id.gameTvChannelsTv)
        var notificationBtn: AppCompatButton = view.findViewById(R.id.gameItemNotificationBtn)
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: RelativeLayout = view.findViewById(R.id.nativeAdContainer)
    }

    /**
     * A list of the same size rebinds each row in place, so 12 games replaced by 12 gives 12
     * notifyItemChanged calls. A change in size uses notifyDataSetChanged, because the old and new
     * indexes no longer line up.
     */
    fun update(gamesList: List<Game>){
        val oldCount = this.gamesList.size
        this.gamesList = gamesList
        if (oldCount == gamesList.size){
            for (i in 0 until gamesList.size) {
                notifyItemChanged(i)
            }
        } else {
            notifyDataSetChanged()
        }
    }

}
