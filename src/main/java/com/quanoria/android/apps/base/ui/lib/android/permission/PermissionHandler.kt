/*
 * Defines how to check and request a group of permissions. create picks a fragment-backed or
 * activity-backed implementation from the same PermissionData. Callers read hasPermission or
 * suspend on askForPermissionIfNeeded for a Boolean result.
 */
package com.quanoria.android.apps.base.ui.lib.android.permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface PermissionHandler {
    data class PermissionData(
        val permissionKeys: List<String>,
        val denyInfoText: String,
        val rationaleInfoText: String,
        val maxSdkVersion: Int? = null,
    )

    companion object {
        fun create(fragment: Fragment, permissionData: PermissionData): PermissionHandler {
            return BaseFragmentPermissionHandler(fragment, permissionData)
        }
        fun create(fragmentActivity: FragmentActivity, permissionData: PermissionData): PermissionHandler {
            return BaseActivityPermissionHandler(fragmentActivity, permissionData)
        }
    }

    val hasPermission: Boolean
    suspend fun askForPermissionIfNeeded(): Boolean
}
