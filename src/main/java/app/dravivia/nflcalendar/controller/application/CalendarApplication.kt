/*
 * Sets up app-wide services when the process starts, then loads server notification data for the
 * device's Firebase Messaging token. onCreate first sets the singleton and builds the Room-backed
 * notifications repository. It then registers the lifecycle listener and initializes Firebase,
 * recommendations, ads, vector drawables and Joda time. The token arrives asynchronously, and its
 * callback stores it and calls getData. getData queries the repository on an IO coroutine and
 * writes the result into Data.instance. The repository must be assigned before any fetch runs, and
 * the order in onCreate ensures it.
 */
package app.dravivia.nflcalendar.controller.application

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDexApplication

import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.model.data.Data
import app.dravivia.nflcalendar.model.database.NotificationsRoomDataSource
import app.dravivia.sportcalendarcore.notifications.repository.NotificationsRepository

import com.quanoria.android.apps.ads.lib.android.main.AdvertViewer
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.recommendation.lib.android.RecommendationViewer
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.danlew.android.joda.JodaTimeAndroid

class CalendarApplication : MultiDexApplication(), LifecycleManager.OnAppStartListener {

    companion object {

        // Single instance of the CalendarApplication
        lateinit var instance: CalendarApplication
            /**
             * Only onCreate assigns it, so reading it before onCreate has run throws
             * UninitializedPropertyAccessException.
             */
            private set

    }

    // Firebase Token, nécessaire pour trouver
    // notre identifiant server
    var firebaseToken: String? = null

    lateinit var notificationsRepository: NotificationsRepository

    // IO coroutine scope
    private val job = Job()
    /**
     * Every launch shares one plain Job, so an uncaught failure in one fetch cancels the whole
     * scope and later launches on it do not run.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    private fun getData(firebaseToken: String) {
        ioScope.launch(Dispatchers.IO) {
            // When Data.instance is null, the repository is not queried and nothing is stored.
            Data.instance?.let {
                it.serverNotificationsData = notificationsRepository.get(firebaseToken)
            }
        }
    }

    private fun initAds(application: Application) {
        AdvertViewer.initialize(
            mode = AdvertViewer.Mode.Release,
            config = AdvertViewer.Config.newBuilder()
                .setBannerId(getString(R.string.ad_mob_banner_id))
                .setInterstitialId(getString(R.string.ad_mob_interstitial_id))
                .setRewardedId(getString(R.string.ad_mob_rewarded_id))
                .setOpenId(getString(R.string.ad_mob_open_ads_id))
                .setRewardedInterstitialId(getString(R.string.ad_mob_rewarded_interstitial_id))
                .build()
        )
    }

    override fun onAppStart(activity: FragmentActivity,
                            completion: () -> Unit): LifecycleManager.AppStartResult {

        // The completion callback is not invoked here; the listener only reports that it takes no
        // action at app start.
        return LifecycleManager.AppStartResult.NoAction
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        //
        // Notifications server
        //
        notificationsRepository = NotificationsRepository(
            NotificationsRoomDataSource(applicationContext)
        )

        LifecycleManager.shared.registerOnAppStartListener(
            this,
            mode = LifecycleManager.AppStartMode.CallAfterMoreImportantActions(priority = 0.9)
        )

        // On initialise le manager de firebase
        FirebaseManager.initialize(2)

        // On initialise le recommandation viewer
        RecommendationViewer.initialize(false)

        // On initialise Google Admob
        initAds(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        JodaTimeAndroid.init(this)

        // This runs only after the token task completes; if the task fails, firebaseToken stays
        // null and no fetch happens.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val token = task.result

            firebaseToken = token
            getData(token)
        }

        // When a token is already held, this repeats the getData fetch, reaching the repository
        // through the singleton rather than this.
        firebaseToken?.let { token ->
            ioScope.launch(Dispatchers.IO) {
                Data.instance?.let {
                    it.serverNotificationsData = instance.notificationsRepository.get(token)
                }
            }
        }
    }
}
