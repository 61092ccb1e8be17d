// Views of layout activity_team_details, looked up by id, for the star import in TeamDetailsActivity.
package kotlinx.android.synthetic.main.activity_team_details

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R

/**
 * Each read repeats the findViewById lookup, so it works only after setContentView with this
 * layout; adView and toolbar share names with other packages, and the star import tells them
 * apart.
 */
val Activity.adView: RelativeLayout get() = findViewById(R.id.adView)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.teamDetailsRecyclerView: RecyclerView get() = findViewById(R.id.teamDetailsRecyclerView)
/**
 * Typed as plain View, so callers get only View members such as visibility.
 */
val Activity.teamDetailsProgressBar: View get() = findViewById(R.id.teamDetailsProgressBar)
val Activity.teamDetailsLogo: ImageView get() = findViewById(R.id.teamDetailsLogo)
val Activity.teamDetailsTeamNameTv: TextView get() = findViewById(R.id.teamDetailsTeamNameTv)
