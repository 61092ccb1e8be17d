/*
 * Contract for showing a loading dialog with a timeout callback and hiding it; shared returns the
 * one implementation instance.
 */
package com.quanoria.android.apps.ads.lib.android.dialog

import androidx.fragment.app.FragmentActivity

internal interface LoadingDialogManager {

    fun showLoader(activity: FragmentActivity, timeoutCallback: () -> Unit)

    fun hideLoader()

    companion object {

        val shared: LoadingDialogManager
            get() = LoadingDialogManagerImpl.shared
    }
}
