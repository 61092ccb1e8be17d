/*
 * Walks a Context's chain of wrapped base contexts to find the hosting FragmentActivity.
 */
package com.quanoria.android.apps.ads.lib.android.util

import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity

fun Context.getFragmentActivity(): FragmentActivity? {
    var currentContext = this
    while (currentContext !is FragmentActivity) {
        // A context that is not a ContextWrapper ends the walk with null.
        currentContext = (currentContext as? ContextWrapper)?.baseContext ?: return null
    }
    return currentContext
}
