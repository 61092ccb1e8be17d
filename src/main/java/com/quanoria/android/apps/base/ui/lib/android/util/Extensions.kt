package com.quanoria.android.apps.base.ui.lib.android.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.quanoria.android.apps.base.ui.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.dialog.SimpleDialog

/**
 * Generic extension to fetch [T] from bundle. If the value is not available or it is null
 * an [IllegalArgumentException] is thrown.
 *
 * @param key the key to look data up for
 * @return the fetched value
 */
inline fun <reified T> Bundle.getValue(key: String) =
    this[key] as? T ?: throw IllegalArgumentException("Bundle.getValue returned null")

/**
 * Generic extension to fetch [T] from bundle.
 *
 * @param key the key to look data up for
 * @return the fetched value
 */
inline fun <reified T> Bundle.getValueOrNull(key: String) = this[key] as? T

/**
 * Is the current device dark mode enabled
 */
val Context.isDarkMode
    get() =
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED falls to the
            // else branch and reads as light mode.
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> false
        }

/**
 * Is the current layout landscape oriented.
 */
val FragmentActivity.isLandscape: Boolean
    get() = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * When the fragment is detached, context is null and toString() turns it into the text "null",
 * never a Kotlin null.
 */
fun Fragment.safeGetString(@StringRes resId: Int) = context?.getString(resId).toString()

fun Fragment.sendIntent(intent: Intent) {
    // Does nothing if the fragment is not attached to an activity.
    this.activity?.sendIntent(intent)
}

fun FragmentActivity.sendIntent(intent: Intent) {
    // Any exception from startActivity, such as ActivityNotFoundException, is swallowed and shown
    // as an error dialog instead.
    runCatching { startActivity(intent) }.exceptionOrNull()?.let {
        showErrorMessage(getString(R.string.noApplicationToOpenWith))
    }
}

fun Fragment.showErrorMessage(description: String) =
    showMessage(safeGetString(R.string.failure), description)

fun FragmentActivity.showErrorMessage(description: String) =
    showMessage(getString(R.string.failure), description)

fun Fragment.showInfoMessage(description: String) =
    showMessage(safeGetString(R.string.infoRaw), description)

fun FragmentActivity.showInfoMessage(description: String) =
    showMessage(getString(R.string.infoRaw), description)

fun Fragment.showMessage(title: String, description: String) =
    SimpleDialog.show(this, title, description)

fun FragmentActivity.showMessage(title: String, description: String) =
    SimpleDialog.show(this, title, description)

fun Fragment.showSuccessMessage(description: String) =
    showMessage(safeGetString(R.string.success), description)

fun FragmentActivity.showSuccessMessage(description: String) =
    showMessage(getString(R.string.success), description)

/**
 * Returns the shown Toast so callers can cancel it.
 */
fun Context.showToast(message: String, length: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, length).apply { show() }
