/*
 * Loads the image at the given URL into this view with Glide, scaled to fit inside the view
 * without cropping.
 */
package app.dravivia.nflcalendar.extension

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.setImageUrl(url: String) {
    Glide.with(context)
        .setDefaultRequestOptions(RequestOptions.centerInsideTransform())
        .load(url)
        .into(this)
}
