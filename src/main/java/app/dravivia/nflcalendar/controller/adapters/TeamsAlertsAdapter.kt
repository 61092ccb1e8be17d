/*
 * Lists teams in a RecyclerView with favourite and notification buttons. collection and favTeams
 * are observable properties, and every assignment to them calls notifyDataSetChanged, so a caller
 * refreshes the rows by assigning a new list. Each bind takes the favourite icon from favTeams and
 * the notification icon from the shared Data instance. Button taps pass the team and its position
 * to onFavouriteClick or onNotificationsClick, and tapping the row itself opens
 * TeamDetailsActivity.
 */
package app.dravivia.nflcalendar.controller.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.controller.activity.TeamDetailsActivity
import app.dravivia.nflcalendar.extension.setImageUrl
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.sportcalendarcore.data.model.Team
import kotlin.properties.Delegates

class TeamsAlertsAdapter(val context: Context, val onNotificationsClick: (Team,Int) -> Unit) : RecyclerView.Adapter<TeamsAlertsAdapter.ViewHolder>(){

    /**
     * Defaults to a no-op, so favourite taps do nothing until a caller assigns a handler.
     */
    var onFavouriteClick: (Team,Int) -> Unit = {team,position ->}
    var collection by Delegates.observable(listOf<Team>()) { _, _, _ ->
        notifyDataSetChanged()
    }

    var favTeams by Delegates.observable(listOf<FavouriteTeam>()) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * The count comes from collection, the same list that binding indexes.
     */
    override fun getItemCount(): Int {
        return collection.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val team = collection[position]
        holder.teamImgView.setImageUrl(team.logoResUrl)
        holder.teamNameTv.text = team.name

        holder.itemView.setOnClickListener {
            val intent = Intent(context,TeamDetailsActivity::class.java)
            intent.putExtra("team_id",team.id)
            context.startActivity(intent)
        }

        // A team counts as favourite if any FavouriteTeam has its id; with an empty favTeams,
        // every team shows as not favourite.
        val isFavourite = favTeams.any{ it.teamId == team.id}
        // If Data.instance, or any value on the way down to teams, is null, the team is shown as
        // not notified.
        val  isNotified = Data.instance?.serverNotificationsData?.teams?.contains(team.id) ?: false

        // Both icons are set on every bind so that a recycled row does not keep another team's
        // state.
        holder.notificationBtn.setBackgroundResource(if(isNotified) R.drawable.ico_alert_on else R.drawable.ico_alert_off)

        holder.notificationBtn.setOnClickListener {
            onNotificationsClick.invoke(team,position)
        }

        holder.favouriteBtn.setImageResource(if(isFavourite) R.drawable.ico_favourite_on else R.drawable.ico_favourite_off)
        holder.favouriteBtn.setOnClickListener {
            onFavouriteClick(team,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  ViewHolder{
        val itemView = LayoutInflater.from(context).inflate(R.layout.teams_alerts_item_layout,parent,false)
        return ViewHolder(itemView);
    }

    class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {

        val teamImgView = container.findViewById<ImageView>(R.id.teamsAlertsItemTeamImgView)
        val teamNameTv = container.findViewById<TextView>(R.id.teamsAlertsItemTeamTv)
        val favouriteBtn = container.findViewById<AppCompatImageButton>(R.id.teamsAlertsItemFavouriteBtn)
        val notificationBtn = container.findViewById<AppCompatButton>(R.id.teamsAlertsItemNotificationBtn)
    }
}
