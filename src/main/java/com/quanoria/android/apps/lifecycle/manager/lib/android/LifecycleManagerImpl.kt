/*
 * Tracks the app's activities and decides, each time the process comes to the foreground, which
 * registered app-start listener gets to act. One instance, built by initialize, receives activity
 * callbacks and keeps weak references to created activities. It also observes the process
 * lifecycle, and its onStart runs the app-start pass. Listeners are asked in descending priority
 * until one returns something other than NoAction. When that result is
 * DisplayingDataWithPendingResult, lower-priority CallAfterMoreImportantActions listeners go to a
 * CallbacksSynchronizer, and lastAppStartDate is set only when it completes.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class LifecycleManagerImpl private constructor(application: Application) : LifecycleManager,
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    companion object {
        /**
         * Stays null until initialize runs, and is never reset here.
         */
        var instance: LifecycleManagerImpl? = null

        fun initialize(context: Context) {
            Logger.log("LifecycleManagerImpl.initialize")
            // A second call throws instead of building another instance, which would register
            // activity and lifecycle callbacks a second time.
            if (instance != null) throw IllegalArgumentException("already initialized")
            instance = LifecycleManagerImpl(context.applicationContext as Application)
        }
    }

    /**
     * Non-null while an app start waits for its pending listeners; the completion block passed to
     * synchronize clears it.
     */
    private var callbacksSynchronizer: CallbacksSynchronizer? = null

    override var lastAppStartDate: Instant? = null
    /**
     * Set by cancelNextAppStart and cleared by the next onStart that gets past the pending-start
     * check, so exactly one pass is skipped.
     */
    private var shouldCancelNextAppStart: Boolean = false

    override val appContext: Context = application.applicationContext
    override val debugMode = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    /**
     * Construction, and so initialize, fails with IllegalArgumentException when getMetadata yields
     * null for this key.
     */
    override val appId: String = requireNotNull(
        appContext.getMetadata("com.quanoria.android.apps.lifecycle.manager.lib.android.APP_ID")
    )

    override val appLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()

    override fun cancelNextAppStart() {
        shouldCancelNextAppStart = true
    }

    /**
     * Each call builds a new CounterImpl over the app's shared preferences; nothing is cached
     * here.
     */
    override fun getCounter(
        key: String,
        minTime: Duration?,
        minNumberOfCalls: Int?,
        sharedMinTime: Duration?,
    ): LifecycleManager.Counter = CounterImpl(
        sharedPreferences = appContext.sharedPreferences,
        key,
        minTime,
        minNumberOfCalls,
        sharedMinTime,
    )

    /**
     * Each registration wraps the listener in a new OnAppStartListenerCompat, which has identity
     * equality, so registering the same listener twice keeps two entries.
     */
    private val onAppStartListeners = hashSetOf<Pair<LifecycleManager.OnAppStartListener, LifecycleManager.AppStartMode>>()

    private fun findFirstWithAction(
        activity: FragmentActivity,
        sortedAppStartListeners: List<Pair<LifecycleManager.OnAppStartListener, LifecycleManager.AppStartMode>>,
    ): Triple<LifecycleManager.OnAppStartListener, LifecycleManager.AppStartResult, CallbacksSynchronizer>? {
        // Each listener gets a fresh synchronizer whose completion it receives. The search stops
        // at the first result that is not NoAction, so later listeners are not invoked here. The
        // result is null when every listener returns NoAction or none is registered.
        return sortedAppStartListeners.firstNotNullOfOrNull { (listener, _) ->
            val synchronizer = CallbacksSynchronizer(activity)
            listener.onAppStart(activity, synchronizer.completion)
                .also { Logger.log("executing", listener, "with result", it) }
                .takeIf { it != LifecycleManager.AppStartResult.NoAction }
                ?.let { Triple(listener, it, synchronizer) }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        // A pending start tied to the current activity blocks a new pass; one tied to another
        // activity is dropped below.
        if (callbacksSynchronizer != null && callbacksSynchronizer?.activity == currentActivity) {
            Logger.log("Not calling app start - previous app start not finished")
            return
        }
        callbacksSynchronizer = null

        // Checked after the pending test, so a cancel is not used up while an earlier start is
        // still waiting.
        if (shouldCancelNextAppStart) {
            shouldCancelNextAppStart = false
            Logger.log("Not calling app start - app start canceled")
            return
        }

        val activity = currentActivity
        if (activity == null) {
            Logger.log("Not calling app start - no current activity")
            return
        }

        // Matches the exact runtime class; subclasses of a disabled class still get app starts.
        if (activity::class in disabledActivitiesClasses) {
            Logger.log("Not calling app start - activity ($activity) disabled from app start")
            return
        }

        // Higher priority is asked first, so with priorities 0.9 and 0.2 the 0.9 listener runs
        // first; ties follow hash-set order.
        val listeners = onAppStartListeners
            .sortedByDescending { (_, mode) -> mode.mPriority }

        // No listener acted, so the start counts as finished at once.
        val (firstOnAppStartListener, result, activeCallbacksSynchronizer) = findFirstWithAction(activity, listeners) ?: run {
            lastAppStartDate = Clock.System.now()
            return@onStart
        }

        // Any acting result other than DisplayingDataWithPendingResult also finishes the start
        // immediately.
        if (result != LifecycleManager.AppStartResult.DisplayingDataWithPendingResult) {
            lastAppStartDate = Clock.System.now()
            return
        }

        //at this point - synchronizer is activity with data and onAppStartListener displaying it

        val orderedListeners = listeners.map { (listener, _) -> listener }
        val firstListenerIndex = orderedListeners.indexOf(firstOnAppStartListener)
        // With sorted listeners A, B, C, D and B acting, only those of C and D whose mode is
        // CallAfterMoreImportantActions are passed on; A returned NoAction and is not asked again.
        val listenersToCall = listeners
            .filter { (listener, mode) ->
                orderedListeners.indexOf(listener) > firstListenerIndex
                        && mode is LifecycleManager.AppStartMode.CallAfterMoreImportantActions
            }
            .map { (listener, _) -> listener }

        activeCallbacksSynchronizer.apply {
            synchronize(listenersToCall) {
                callbacksSynchronizer = null
                lastAppStartDate = Clock.System.now()
            }
            // Stored so that later onStart calls see the start as pending until the completion
            // block clears it.
            callbacksSynchronizer = this
        }
    }

    /**
     * Activity tracking
     */

    override val currentActivity: FragmentActivity? get() = runningActivities.lastOrNull()
    /**
     * Drops cleared references and non-FragmentActivity entries, so currentActivity is the most
     * recently created live FragmentActivity, not necessarily the visible one.
     */
    override val runningActivities: List<FragmentActivity>
        get() = mRunningActivities.mapNotNull { it.get() as? FragmentActivity }

    /**
     * Weak references keep this list from holding activities in memory.
     */
    private val mRunningActivities = LinkedList<WeakReference<Activity>>()
    private val disabledActivitiesClasses = hashSetOf<KClass<*>>()

    override fun <T : FragmentActivity> disableOnAppStartInActivity(activityClass: KClass<T>) {
        disabledActivitiesClasses += activityClass
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Every activity is recorded, but only FragmentActivity instances reach the create
        // listeners.
        mRunningActivities.add(WeakReference(activity))
        val fragmentActivity = activity as? FragmentActivity ?: return
        onActivityCreateListeners.forEach { listener -> listener.onActivityCreate(fragmentActivity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Also prunes references whose activities were already collected.
        mRunningActivities.removeAll { weakActivityReference ->
            weakActivityReference.get().let { referenced -> referenced == null || referenced == activity }
        }
    }

    /**
     * Tracking relies only on create and destroy, so these callbacks do nothing.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private val onActivityCreateListeners = hashSetOf<LifecycleManager.OnActivityCreateListener>()

    // Registered only after every listener collection exists, since adding the observer may dispatch onStart at once.
    init {
        // Activities created before this registration are never recorded, so currentActivity can
        // be null in an early onStart.
        application.registerActivityLifecycleCallbacks(this)
        appLifecycleOwner.lifecycle.addObserver(this)
    }

    override fun registerOnActivityCreateListener(onActivityCreateListener: LifecycleManager.OnActivityCreateListener) {
        onActivityCreateListeners.add(onActivityCreateListener)
    }

    override fun unregisterOnActivityCreateListener(onActivityCreateListener: LifecycleManager.OnActivityCreateListener) {
        onActivityCreateListeners.remove(onActivityCreateListener)
    }

    override fun registerOnAppStartListener(
        onAppStartListener: LifecycleManager.OnAppStartListener,
        mode: LifecycleManager.AppStartMode,
    ) {
        val priority = mode.mPriority
        // The bounds are inclusive, so 0.0 and 1.0 pass and 1.5 throws IllegalArgumentException.
        require(priority in 0.0..1.0) { "Priority has to be between 0 and 1" }
        @Suppress("DEPRECATION_ERROR")
        onAppStartListeners.add(OnAppStartListenerCompat(onAppStartListener) to mode)
    }

    override fun unregisterOnAppStartListener(onAppStartListener: LifecycleManager.OnAppStartListener) {
        // Matches on the wrapped listener, so every registration of it is removed whatever its
        // mode; the cast holds because registerOnAppStartListener is the only place entries are
        // added.
        onAppStartListeners.removeAll { (listener, _) -> (listener as OnAppStartListenerCompat).onAppStartListener == onAppStartListener }
    }
}
