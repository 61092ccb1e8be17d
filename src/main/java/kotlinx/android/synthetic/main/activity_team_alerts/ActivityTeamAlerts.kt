// Views of layout activity_team_alerts, looked up by id, for the star import in TeamsAlertsActivity.
package kotlinx.android.synthetic.main.activity_team_alerts

import android.app.Activity
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.dravivia.nflcalendar.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.teamsAlertsRecyclerView: RecyclerView get() = findViewById(R.id.teamsAlertsRecyclerView)
val Activity.adView: RelativeLayout get() = findViewById(R.id.adView)
