package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlinx.datetime.Instant

interface LifecycleManager {
    /**
     * With CallbacksSynchronizer, NoAction starts the next listener at once.
     * DisplayingDataWithPendingResult waits for the listener's completion. DisplayingData ends the
     * run and skips the remaining listeners.
     */
    enum class AppStartResult {
        /**
         * Either we are not displaying any data to the user
         * or we are displaying non pending data, e.g. an announcement
         */
        NoAction,

        /**
         * We are displaying something and a later result could replace it e.g an ad for which we are awaiting an intent
         */
        DisplayingDataWithPendingResult,

        /**
         * If we are displaying data which is final e.g. an announcement, an error message or a final advertisement
         */
        DisplayingData,
    }

    /**
     * Under CallbacksSynchronizer, only the completion from the listener currently running moves
     * on to the next one.
     */
    fun interface OnAppStartListener {
        /**
         *
         * @param completion to be called when your work is finished to allow the user to use the application
         */
        fun onAppStart(activity: FragmentActivity, completion: () -> Unit): AppStartResult
    }

    fun interface OnActivityCreateListener {
        fun onActivityCreate(activity: FragmentActivity)
    }

    /**
     * Each call to update() counts as one call, whether or not it returns true.
     */
    interface Counter {
        /**
         * minTime elapsed
         * minNumberOfCalls reached
         * sharedMinTime elapsed
         * will increase internal counters and if all conditions are satisfied return true and reset all counters
         */
        fun update() : Boolean
    }


    /**
     * @property mPriority The absolute priority which will be compared with the other more immediate absolute priorities
     * First called:
     *  > CallAlways
     *  > More important of CallAfterMoreImportantActions.priority
     *  > More important of CallIfNoMoreImportantActions.priority
     *  >> Remaining based on the time registered
     * @property CallAlways The listener will always be called, the lowest level priority applies
     * @property CallAfterMoreImportantActions The listener will always be called, it has a priority applied based on urgency of the task over other
     * types of CallAfterMoreImportantActions listeners (PriorityQueue), if the priority doesn't beat all others regarding priority,
     * then we move it over CallIfNoMoreImportantActions ones until there are free slots
     * @property CallIfNoMoreImportantActions The listener will be called only if there free slots after all priority have been dealt with
     */
    sealed class AppStartMode {
        object CallAlways : AppStartMode()
        /**
         * @param priority takes precedence over all AppStartMode.CallIfNoMoreImportantActions priority
         */
        data class CallAfterMoreImportantActions(val priority: Double) : AppStartMode()
        /**
         * @param priority for when AppStartMode.CallIfNoMoreImportantActions are competing with another type of Callback
         */
        data class CallIfNoMoreImportantActions(val priority: Double) : AppStartMode()
    }

    companion object {
        /**
         * requireNotNull throws IllegalArgumentException if this is read before
         * LifecycleManagerImpl has been initialized.
         */
        val shared: LifecycleManager get() = requireNotNull(LifecycleManagerImpl.instance)
    }

    val appId: String
    val debugMode: Boolean
    fun cancelNextAppStart()
    /**
     * A null limit is not checked. A limit that is set must not be negative, or CounterImpl
     * throws. Counters with different keys still share sharedMinTime's timestamp.
     */
    fun getCounter(key: String, minTime: Duration? = null, minNumberOfCalls: Int? = null, sharedMinTime: Duration? = null): Counter
    fun <T : FragmentActivity> disableOnAppStartInActivity(activityClass: KClass<T>)
    val lastAppStartDate: Instant?
    val appContext: Context
    val currentActivity: FragmentActivity?
    val appLifecycleOwner: LifecycleOwner
    val runningActivities: List<FragmentActivity>
    fun registerOnActivityCreateListener(onActivityCreateListener: OnActivityCreateListener)
    fun unregisterOnActivityCreateListener(onActivityCreateListener: OnActivityCreateListener)
    fun registerOnAppStartListener(onAppStartListener: OnAppStartListener, mode: AppStartMode)
    fun unregisterOnAppStartListener(onAppStartListener: OnAppStartListener)
}
