/*
 * Fills a RecyclerView of calendar day cells: onCreateViewHolder inflates a cell and caches its
 * views in ViewHolder, and onBindViewHolder writes the day label, game count, today highlight and
 * click handler for the CalendarDay at that position. Each branch sets every view property it
 * touches on both sides, so a recycled cell never keeps state from the day it showed before.
 * calendarDaysList is a public var, so a caller that swaps it must also notify the adapter.
 */
package app.dravivia.nflcalendar.controller.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.model.data.CalendarDay
import app.dravivia.sportcalendarcore.utils.DateUtils

class CalendarAdapter(val context: Context,
                      var calendarDaysList: List<CalendarDay>,
                      val clickListener: (CalendarDay) -> (Unit)) :
    RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return calendarDaysList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val calendarDay = calendarDaysList[position]
        val nameStringArray = calendarDay.dayName.split(" ")
        // Splits dayName at spaces, bolds the first word and shows the second plain, so a name
        // such as "Mon 12" gives a bold "Mon" followed by "12". dayName is expected to hold at
        // least two space-separated words, and any words after the second are dropped.
        holder.dateTv.text = Html.fromHtml("<b>" + nameStringArray[0] + "</b> " + nameStringArray[1])
        val dailyGames =  calendarDay.dailyGames

        if (dailyGames != null) {
            holder.gamesValueTv.text = "" + dailyGames.count
            holder.gamesTv.visibility = View.VISIBLE
            // A count of exactly 1 takes the singular label, while 0 and every other count take
            // the plural.
            if (dailyGames.count == 1) {
                holder.gamesTv.text = context.getString(R.string.game)
            } else {
                holder.gamesTv.text = context.getString(R.string.games)
            }
            holder.gamesValueTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            holder.gamesValueTv.setTypeface(holder.gamesValueTv.typeface, Typeface.BOLD)
        } else {
            holder.gamesValueTv.text = "-"
            holder.gamesTv.visibility = View.GONE
            holder.gamesValueTv.setTextColor(ContextCompat.getColor(context, R.color.colorBackgroundGray))
            // Typeface.create with NORMAL derives a non-bold face, which resets a cell that was
            // made bold while bound to a day with games.
            holder.gamesValueTv.setTypeface(Typeface.create(holder.gamesValueTv.typeface, Typeface.NORMAL))
        }

        if (DateUtils().isToday(calendarDay.date)){
            holder.bgView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCalendarSelect))
        } else {
            holder.bgView.setBackgroundColor(Color.TRANSPARENT)
        }

        // The listener is replaced on each bind, so a tap reports the day the cell shows now
        // rather than one captured from an earlier bind.
        holder.itemView.setOnClickListener {
            clickListener(calendarDay)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.calendar_item_layout, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bgView: ConstraintLayout = view.findViewById(R.id.calendarItemContainer)
        val dateTv: TextView = view.findViewById(R.id.calendarItemDateTv)
        val gamesValueTv: TextView = view.findViewById(R.id.calendarItemGamesValueTv)
        val gamesTv: TextView = view.findViewById(R.id.calendarItemGamesTv)
    }

}
