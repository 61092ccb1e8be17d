/*
 * Ties Firebase Analytics, Crashlytics, Remote Config and Dynamic Links into LifecycleManager's
 * app start callbacks. Construction first stores or reuses a user id and gives it to Crashlytics
 * and Analytics. It then registers two start listeners: one checks Google Play services and may
 * prompt the user to fix them, and one runs on every start to read a dynamic link and refetch
 * remote config. A refetch that activates new values notifies the registered change listeners. The
 * logging helpers prefix and shorten keys and values before they reach Analytics.
 */
package com.quanoria.android.apps.firebase.manager.lib.android

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager.OnRemoteConfigChangeListener
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager
import com.quanoria.android.apps.lifecycle.manager.lib.android.LifecycleManager.AppStartResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class FirebaseManagerImpl(
    version: Int
) : FirebaseManager {

    /**
     * The version is part of the preference key, so a different version number reads a different
     * slot: version 2 uses "firebaseIdV2", and if that slot is empty a fresh id is generated.
     */
    private val firebaseIdKey = "firebaseIdV${version}"
    /**
     * These getters look up their instance again on every access instead of keeping a reference.
     */
    private val analytics: FirebaseAnalytics get() = Firebase.analytics
    private val appContext: Context get() = LifecycleManager.shared.appContext
    private val crashlytics get() = Firebase.crashlytics
    private val dynamicLinks get() = Firebase.dynamicLinks
    private val remoteConfig get() = Firebase.remoteConfig
    private val sharedPreferences: SharedPreferences
        get() = appContext.getSharedPreferences(
            "firebase-manager-lib-android",
            Context.MODE_PRIVATE
        )

    /**
     * Returns DisplayingDataWithPendingResult only while a Play services prompt is still running;
     * in that case handleGoogleServices calls completion later, when the prompt's task ends.
     */
    private val googleServicesHandler = object : LifecycleManager.OnAppStartListener {
        override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): LifecycleManager.AppStartResult {
            val somethingImportantIsAlreadyInProgress =
                handleGoogleServices(activity, completion)
            return if (somethingImportantIsAlreadyInProgress) {
                AppStartResult.DisplayingDataWithPendingResult
            } else {
                AppStartResult.NoAction
            }
        }
    }

    private val everyAppOpenHandler = object : LifecycleManager.OnAppStartListener {
        // Never calls completion itself; both actions start their own coroutines and return at
        // once.
        override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): LifecycleManager.AppStartResult {
            handleDynamicLink(activity)
            updateRemoteConfigIfNeeded()
            return AppStartResult.NoAction
        }
    }

    /**
     * Being a set, registering the same listener twice keeps a single entry.
     */
    private val onRemoteConfigChangeListeners = mutableSetOf<OnRemoteConfigChangeListener>()

    init {
        // Runs before any listener is registered, so the id that userId reads is already stored.
        setUserId()
        // Show google services dialog when all important actions are done.
        LifecycleManager.shared.registerOnAppStartListener(
            googleServicesHandler,
            LifecycleManager.AppStartMode.CallIfNoMoreImportantActions(priority = 0.99)
        )
        // Handle dynamic links and remote config on every app start.
        LifecycleManager.shared.registerOnAppStartListener(
            everyAppOpenHandler,
            LifecycleManager.AppStartMode.CallAlways
        )
    }

    private fun handleDynamicLink(activity: FragmentActivity) {
        val intent = activity.intent ?: return
        activity.lifecycleScope.launch {
            try {
                // The await suspends inside the activity's scope; the result is null when the
                // intent carries no link, and the log then shows null.
                val pendingDynamicLinkData = dynamicLinks.getDynamicLink(intent).await()
                Logger.log("Received dynamic link (${pendingDynamicLinkData?.link})")
            } catch (throwable: Throwable) {
                Logger.logException(throwable)
            }
        }
    }

    private fun handleGoogleServices(
        activity: FragmentActivity,
        completion: () -> Unit
    ): Boolean {
        val googleApi = GoogleApiAvailability.getInstance()
        val googleServicesStateCode = googleApi.isGooglePlayServicesAvailable(appContext)
        val googleServicesStateString = googleApi.getErrorString(googleServicesStateCode)
        // Any code other than SUCCESS counts as missing services, including states Play services
        // can resolve.
        val hasServices = googleServicesStateCode == ConnectionResult.SUCCESS

        logSettings("GoogleServicesState", googleServicesStateString)
        logSettings("HasGoogleServices", hasServices.toString())

        Logger.log("GoogleServicesState", googleServicesStateString)
        Logger.log("HasGoogleServices", hasServices.toString())

        // The prompt is shown only when services are missing and GoogleApiAvailability reports
        // that the user can fix the problem.
        if (!hasServices && googleApi.isUserResolvableError(googleServicesStateCode)) {
            val task = googleApi.makeGooglePlayServicesAvailable(activity)
            // A task that is already complete means nothing is pending, so start-up continues
            // without waiting for completion.
            if (task.isComplete) {
                return false
            }

            // The wait runs in the activity's lifecycleScope, which is cancelled when the activity
            // is destroyed.
            activity.lifecycleScope.launch {
                // A failed task is recorded in both Crashlytics and Logger, and completion runs
                // whether the task succeeded or failed.
                runCatching { task.await() }.let {
                    it.exceptionOrNull()?.let { throwable ->
                        logException(throwable)
                        Logger.logException(throwable)
                    }

                    Logger.log(
                        "makeGooglePlayServicesAvailableCompleted",
                        it.isSuccess
                    )
                    completion()
                }
            }
            return true
        } else {
            return false
        }
    }

    private suspend fun reloadRemoteConfig(): Result<Boolean> {
        val result = kotlin.runCatching {
            // The checked URL comes from the "connectivity.check.url" system property, with a
            // default used when it is unset; a false ping becomes a failed Result through
            // runCatching.
            if (!ping(URL(System.getProperty("connectivity.check.url", "https://www.google.com/")))) {
                throw IllegalStateException("No internet connection")
            }
            // fetchAndActivate yields true only when this call activated newly fetched values, and
            // false when they were already active.
            remoteConfig.fetchAndActivate().await()
        }

        result.exceptionOrNull()?.let {
            Logger.logException(it)
        }
        return result
    }

    private fun setUserId() {
        // The stored id is reused; only when none exists is a random UUID created and written with
        // commit, which saves it synchronously before it is used.
        val userId = sharedPreferences.getString(firebaseIdKey, null)
            ?: UUID.randomUUID().toString()
                .also {
                    sharedPreferences.edit(commit = true) {
                        putString(firebaseIdKey, it)
                    }
                }

        crashlytics.setUserId(userId)
        analytics.setUserId(userId)
    }

    private fun validateKey(key: String): String {
        // substring(0..23) keeps 24 characters, so a 30-character key loses its last six.
        return if (key.length > 24) {
            key.substring(0..23)
        } else {
            key
        }
    }

    private fun validateParam(param: String): String {
        // Dots become underscores before the 36-character cap, so "app.version.name" becomes
        // "app_version_name".
        val normalizedParam = param.replace(".", "_")
        return if (normalizedParam.length > 36) {
            normalizedParam.substring(0..35)
        } else {
            normalizedParam
        }
    }

    private fun updateRemoteConfigIfNeeded() {
        // Short delay before reloading remote config on app start.
        LifecycleManager.shared.appLifecycleOwner.lifecycleScope.launch {
            delay(100)
            // Listeners run only for a successful fetch that returned true; a failure or a false
            // result notifies nobody.
            if (reloadRemoteConfig().getOrNull() == true) {
                onRemoteConfigChangeListeners.forEach { listener -> listener.onRemoteConfigChange() }
            }
        }
    }

    override val remoteConfigId: String? get() {
        return getRemoteConfigValue("remoteConfigId")
    }

    override val remoteConfigKeys: Set<String> get() = remoteConfig.all.keys

    override fun getRemoteConfigValue(key: String): String? {
        // Values are trimmed, and a blank or empty result becomes null, so " " yields null.
        return remoteConfig[key].asString().trim().takeIf { it.isNotBlank() }
    }

    override val userId: String get() {
        // Throws if no id is stored; the call to setUserId in init stores one before this can be
        // read.
        return requireNotNull(sharedPreferences.getString(firebaseIdKey, null))
    }

    override fun logException(e: Throwable) {
        crashlytics.recordException(e)
    }

    override fun logScreenView(screenName: String) {
        val params = ParametersBuilder().apply {
            // The "M" prefix counts toward the 36-character limit, so "Home" is logged as "MHome".
            param(FirebaseAnalytics.Param.SCREEN_NAME, validateParam("M$screenName"))
        }
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params.bundle)
    }

    override fun logSearchInput(searchTerm: String) {
        val params = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.SEARCH_TERM, validateParam(searchTerm))
        }
        analytics.logEvent(FirebaseAnalytics.Event.SEARCH, params.bundle)
    }

    override fun logSettings(key: String, value: String) {
        // The key gets an "M" prefix and is capped at 24 characters, and the value is normalized
        // with the same dot and length rules as event parameters.
        analytics.setUserProperty(validateKey("M$key"), validateParam(value))
    }

    override fun logShareEvent(shareEventName: String) {
        val params = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.CONTENT_TYPE, validateParam(shareEventName))
        }
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, params.bundle)
    }

    override fun registerOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: OnRemoteConfigChangeListener
    ) {
        onRemoteConfigChangeListeners.add(onRemoteConfigChangeListener)
    }

    override fun unRegisterOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: OnRemoteConfigChangeListener
    ) {
        // Removing a listener that was never registered changes nothing.
        onRemoteConfigChangeListeners.remove(onRemoteConfigChangeListener)
    }
}
