/*
 * Loading dialog found only through a fixed fragment tag: show reuses the tagged instance if one
 * exists or else creates one, and clear dismisses whatever instance is under that tag.
 */
package com.quanoria.android.apps.ads.lib.android.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.ads.lib.android.R
import com.quanoria.android.apps.base.ui.lib.android.dialog.BaseDialog

internal class LoadingDialog : BaseDialog() {

    override fun getDialogData(): DialogData =
        DialogData(false, viewId = R.layout.ads_lib_loading_dialog)

    companion object {
        // Both show and clear find the dialog only through this tag, so they always target the
        // same single instance.
        private const val key = "AdLoadingDialog"

        fun show(activity: FragmentActivity): LoadingDialog =
            activity.run {
                val fragmentManager = supportFragmentManager

                // Reuse an existing dialog with the same tag, otherwise create a new one
                (fragmentManager.findFragmentByTag(key) as LoadingDialog?)?.apply {
                    // The existing instance is shown again under the same tag rather than adding a
                    // second dialog.
                    show(fragmentManager, activity.lifecycleScope, key)
                } ?: LoadingDialog().apply {
                    arguments = bundleOf()
                    show(fragmentManager, activity.lifecycleScope, key)
                }
            }

        fun clear(activity: FragmentActivity) {
            activity.run {
                val fragmentManager = supportFragmentManager
                // Null when no dialog was shown or it was already removed, in which case clear
                // does nothing.
                val dialog = fragmentManager.findFragmentByTag(key) as LoadingDialog?

                dialog?.dismiss()
            }
        }
    }
}
