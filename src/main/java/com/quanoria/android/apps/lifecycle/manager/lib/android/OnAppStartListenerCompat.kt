/*
 * Adapts a listener that takes only an activity and a completion to the two-argument form that
 * LifecycleManagerImpl stores, forwarding onAppStart and toString to it. Because equality is by
 * identity, each wrapper is a distinct set entry.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("DEPRECATION_ERROR")
// A completion called before onAppStart has returned is posted to the main dispatcher instead of running at once.
internal class OnAppStartListenerCompat (val onAppStartListener: LifecycleManager.OnAppStartListener)
    : LifecycleManager.OnAppStartListener {

    override fun onAppStart(activity: FragmentActivity, completion: () -> Unit): LifecycleManager.AppStartResult {
        // Set only after the wrapped call returns, so the caller gets the result before a
        // synchronously invoked completion runs.
        var returned = false
        return onAppStartListener.onAppStart(activity) {
            if (!returned) {
                CoroutineScope(Dispatchers.Main).launch {
                    completion()
                }
            } else {
                // Once onAppStart has returned, the completion runs directly on whatever thread
                // invokes it.
                completion()
            }
        }.also { returned = true }
    }

    override fun toString(): String {
        return onAppStartListener.toString()
    }
}
