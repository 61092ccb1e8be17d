/*
 * An androidx.startup initializer that sets up the manager with the given context and returns the
 * shared instance.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.content.Context
import androidx.startup.Initializer

@Suppress("unused")
class LifecycleInitializer : Initializer<LifecycleManager> {
    override fun create(context: Context): LifecycleManager {
        LifecycleManagerImpl.initialize(context)
        // shared throws unless initialize has already set the instance.
        return LifecycleManager.shared
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

}
