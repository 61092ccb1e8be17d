/*
 * Shows one team's games as rows in a RecyclerView, seen from the side of the team whose id is
 * teamId. onCreateViewHolder inflates a row, and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from games[position], choosing the opponent, the vs/at
 * label and the score order by whether teamId is the home team. Tapping a row opens MainActivity
 * with the game's date as an extra.
 */
package app.dravivia.nflcalendar.controller.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.activity.MainActivity
import app.dravivia.nflcalendar.extension.setImageUrl
import app.dravivia.sportcalendarcore.data.model.Game
import java.text.DateFormat

class TeamDetailsScheduleAdapter(val context: Context, val games: List<Game>, val teamId: Int) : RecyclerView.Adapter<TeamDetailsScheduleAdapter.ViewHolder>(){

    override fun getItemCount(): Int {
        return games.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = games[position]

        // Rows are recycled, so both branches must set a background; otherwise a highlighted row
        // would keep its colour when reused for another game.
        if(game.isNext)
           holder.mainView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorCalendarSelect))
        else
            holder.mainView.setBackgroundColor(Color.TRANSPARENT)

        // Hiding the score when it is null also resets recycled rows that showed a score for an
        // earlier game.
        if(game.score != null){
            game.score?.let {
                holder.scoreTv.visibility = View.VISIBLE
                // The score puts teamId's own points first: with home 24 and away 17, the row
                // shows 24 - 17 when teamId is home and 17 - 24 when it is away.
                if(game.homeTeam.id == teamId)
                    holder.scoreTv.text = String.format("%s %d - %d",context.getString(R.string.game_ended),it.home, it.away)
                else
                    holder.scoreTv.text = String.format("%s %d - %d",context.getString(R.string.game_ended),it.away,it.home)
            }
        }else
            holder.scoreTv.visibility = View.GONE


        // When teamId is home, the opponent is the away team and the label reads vs; otherwise the
        // opponent is the home team and the label reads at.
        if(game.homeTeam.id == teamId) {
            holder.gameVsAtTv.setText(R.string.vs)
            holder.gameTitleTv.text = game.awayTeam.name
            holder.teamImgView.setImageUrl(game.awayTeam.logoResUrl)
        }else{
            holder.gameVsAtTv.setText(R.string.at)
            holder.gameTitleTv.text = game.homeTeam.name
            holder.teamImgView.setImageUrl(game.homeTeam.logoResUrl)
        }

        holder.mainView.setOnClickListener {
            val intent = Intent(context,MainActivity::class.java)
            intent.putExtra("date",game.date)
            context.startActivity(intent)
        }


        // Formats the date in the medium style of the device's default locale.
        holder.dateTv.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(game.date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamDetailsScheduleAdapter.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.team_details_schedule_item,parent,false)
        return ViewHolder(itemView)
    }

    class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        val mainView = container.findViewById<RelativeLayout>(R.id.teamDetailsScheduleMainLayout)
        val gameVsAtTv = container.findViewById<TextView>(R.id.teamDetailsScheduleVsAtTv)
        val gameTitleTv = container.findViewById<TextView>(R.id.teamDetailsScheduleGameTv)
        val teamImgView = container.findViewById<ImageView>(R.id.teamsDetailsScheduleImgView)
        val dateTv = container.findViewById<TextView>(R.id.teamDetailsScheduleDateTv)
        val scoreTv = container.findViewById<TextView>(R.id.teamDetailsScheduleScoreTv)
    }
}
