/*
 * Looks up the five views of one list row once, so the adapter can fill them on each bind without
 * repeating view lookups. Each lookup uses an id from the inflated row layout.
 */
package com.quanoria.android.apps.recommendation.lib.android.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoria.android.apps.recommendation.lib.android.R

internal class MainRecyclerViewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val name: TextView = view.findViewById(R.id.name)
    val description: TextView = view.findViewById(R.id.description)
    val openButton: Button = view.findViewById(R.id.openButton)
    val rating: TextView = view.findViewById(R.id.rating)
}
