/*
 * Shows a list of apps passed in through the launching intent and opens a chosen app's link.
 * Callers build the extras with `getArguments`, which wraps the list in a parcelable holder under
 * a private key. `onCreate` reads that holder back and hands the list and `onAppSelected` to the
 * list adapter. While started, the status bar is hidden, and it is shown again on stop. Screen
 * views and link opens are logged to Firebase.
 */
package com.quanoria.android.apps.recommendation.lib.android.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoria.android.apps.base.ui.lib.android.util.sendIntent
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.quanoria.android.apps.recommendation.lib.android.R
import com.quanoria.android.apps.recommendation.lib.android.more.AppInfo
import kotlinx.parcelize.Parcelize

class MainActivity : AppCompatActivity() {
    private fun onAppSelected(appInfo: AppInfo) {
        val link = appInfo.appLink
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(link)
        }
        // Logs only the link's last 30 characters; a 45-character link drops 15, and a shorter one
        // is kept whole because the start index is floored at 0.
        FirebaseManager.shared.logShareEvent(link.drop(kotlin.math.max(link.length - 30, 0)))
        sendIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recommendation_main_activity)

        // Throws if the intent has no extras, or if the key is absent or holds another type; the
        // activity can only be started with extras from `getArguments`.
        val appsInfoBundle = requireNotNull(requireNotNull(intent.extras).get(appsInfoKey) as? AppInfoBundle) {
            "Bundle.getValue returned null"
        }

        findViewById<View>(R.id.closeButton).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = MainRecyclerViewAdapter(appsInfoBundle.appsInfo, ::onAppSelected)
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseManager.shared.logScreenView("RecommendationView")
    }

    override fun onStart() {
        super.onStart()
        // Hiding here and showing again in `onStop` keeps the status bar hidden only while this
        // screen is visible.
        WindowCompat.getInsetsController(window, findViewById(R.id.mainContainer)).let {
            it.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    override fun onStop() {
        super.onStop()
        WindowCompat.getInsetsController(window, findViewById(R.id.mainContainer)).let {
            it.show(WindowInsetsCompat.Type.statusBars())
        }
    }

    companion object {
        private const val appsInfoKey = "appsInfo"
        /**
         * The list is wrapped so that a single `Parcelable` value is stored under the key and read
         * back as one object.
         */
        fun getArguments(appsInfo: List<AppInfo>) = bundleOf(appsInfoKey to AppInfoBundle(appsInfo))
    }

    @Parcelize
    data class AppInfoBundle(val appsInfo: List<AppInfo>) : Parcelable
}
