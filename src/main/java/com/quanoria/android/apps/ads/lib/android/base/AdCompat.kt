/*
 * Contract for a full-screen ad that is loaded, shown and cleared.
 */
package com.quanoria.android.apps.ads.lib.android.base

import androidx.fragment.app.FragmentActivity

internal interface AdCompat {
    fun load()
    fun show(activity: FragmentActivity)
    fun clear()
    val loaded: Boolean
}
