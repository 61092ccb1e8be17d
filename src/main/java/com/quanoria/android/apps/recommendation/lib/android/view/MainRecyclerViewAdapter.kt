/*
 * Binds each app entry to a list row, showing its name, description, rating and an image loaded
 * with Picasso. Rows are inflated in `onCreateViewHolder` and filled in `onBindViewHolder`. A tap
 * on a row's open button passes that entry to the callback from the constructor.
 */
package com.quanoria.android.apps.recommendation.lib.android.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quanoria.android.apps.recommendation.lib.android.R
import com.quanoria.android.apps.recommendation.lib.android.more.AppInfo
import com.squareup.picasso.Picasso

internal class MainRecyclerViewAdapter(private val appsInfo: List<AppInfo>, private val onItemClick: (AppInfo) -> Unit) :
    RecyclerView.Adapter<MainRecyclerViewViewHolder>() {
    override fun getItemCount(): Int = appsInfo.size

    override fun onBindViewHolder(holder: MainRecyclerViewViewHolder, position: Int) {
        val currentAppInfo = appsInfo[position]
        // The listener is set again on every bind because holders are reused, so each click
        // reports the entry at the row's current position.
        holder.openButton.setOnClickListener { onItemClick(currentAppInfo) }
        holder.description.text = currentAppInfo.description
        holder.name.text = currentAppInfo.name
        // A null rating shows the `mNew` string in place of a number.
        holder.rating.text =
            currentAppInfo.rating?.toString() ?: holder.itemView.context.getString(R.string.mNew)
        Picasso.get()
            .load("https://${Uri.parse(currentAppInfo.imageUrl)}")
            .error(R.drawable.ic_baseline_image_112)
            .fit()
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainRecyclerViewViewHolder {
        // The parent is used only for layout parameters; the row is not attached, so RecyclerView
        // can add it itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recommendatation_recycler_view_item, parent, false)
        return MainRecyclerViewViewHolder(view)
    }
}
