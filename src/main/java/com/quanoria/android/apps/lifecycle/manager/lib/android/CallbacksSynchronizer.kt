/*
 * Runs app-start listeners one after another for one activity, then calls a final callback once
 * the chain stops. synchronize stores a mutable copy of the list. Nothing runs until completion is
 * invoked, because previousTaskFinished starts false. From then on, each listener's AppStartResult
 * decides whether to go straight to the next listener, wait for that listener's own completion, or
 * stop. finish clears all state so another synchronize call can reuse the object.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import androidx.fragment.app.FragmentActivity

internal class CallbacksSynchronizer(val activity: FragmentActivity) {
    private var appStartListenersToCall: MutableList<LifecycleManager.OnAppStartListener>? = null
    private var currentAppStartListenerToCall: LifecycleManager.OnAppStartListener? = null
    private var previousTaskFinished = false
    private var finalCompletion: (() -> Unit)? = null
    val completion: () -> Unit = {
        onPreviousTaskFinished()
    }

    private fun checkNextTask() {
        Logger.log("checkNextTask", this.previousTaskFinished, this.appStartListenersToCall, this.activity)
        // Keeps a new listener from starting while the previous one is still running; only
        // completion or a NoAction result sets this flag.
        if (!this.previousTaskFinished) return
        val appStartListenersToCall = this.appStartListenersToCall ?: return
        currentAppStartListenerToCall = appStartListenersToCall.firstOrNull()
        if (currentAppStartListenerToCall == null) {
            finish()
            return
        }
        val listener = currentAppStartListenerToCall!!
        appStartListenersToCall.remove(listener)
        val result = listener.onAppStart(activity) {
            // A completion from a listener that is no longer current, for example after finish
            // cleared it, is ignored.
            if (this.currentAppStartListenerToCall == listener) completion()
        }
        Logger.log("executing", listener, "with result", result)
        when (result) {
            LifecycleManager.AppStartResult.NoAction -> {
                previousTaskFinished = true
                checkNextTask()
            }
            // The flag stays set, so the chain moves on only when this listener calls its
            // completion.
            LifecycleManager.AppStartResult.DisplayingDataWithPendingResult -> {
                Logger.log("awaiting next app Open", listener)
            }
            LifecycleManager.AppStartResult.DisplayingData -> {
                finish()
            }
        }
    }

    private fun finish() {
        this.finalCompletion?.invoke()
        this.finalCompletion = null
        this.appStartListenersToCall = null
        this.previousTaskFinished = false
        this.currentAppStartListenerToCall = null
        Logger.log("finishing CallbacksSynchronizer")
    }

    private fun onPreviousTaskFinished() {
        Logger.log("onPreviousTaskFinished")
        this.previousTaskFinished = true
        checkNextTask()
    }

    fun synchronize(appStartListenersToCall: List<LifecycleManager.OnAppStartListener>, finalCompletion: () -> Unit) {
        this.finalCompletion = finalCompletion
        this.appStartListenersToCall = appStartListenersToCall.toMutableList()
        checkNextTask()
    }
}
