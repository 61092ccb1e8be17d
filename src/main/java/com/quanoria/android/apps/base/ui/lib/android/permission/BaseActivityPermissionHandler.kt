/*
 * Asks the user of an activity for a set of runtime permissions and reports, through a suspending
 * call, whether all of them are held. A call to askForPermissionIfNeeded stores one pending
 * callback. The request then goes straight to the system launcher, or first to a rationale dialog
 * registered under this handler's id. Every path ends in finish, which answers the stored callback
 * with the current state and clears it.
 */
package com.quanoria.android.apps.base.ui.lib.android.permission

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.base.ui.lib.android.util.showInfoMessage
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BaseActivityPermissionHandler(
    private val fragmentActivity: FragmentActivity,
    private val permissionData: PermissionHandler.PermissionData,
) : PermissionHandler {
    private var completion: ((Boolean) -> Unit)? = null
    /**
     * A fresh random id per handler keys both the dialog registration and the show call, so
     * answers from this handler's dialog reach only this handler.
     */
    private val dialogId = UUID.randomUUID().toString()
    /**
     * As a property initializer, this registration runs at construction, which the Activity Result
     * API requires to happen before the activity is started.
     */
    private val requestPermissionLauncher =
        fragmentActivity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) {
            // The result map is ignored and the state is checked again, so a partial grant still
            // counts as denied.
            if (!hasPermission) {
                fragmentActivity.showInfoMessage(permissionData.denyInfoText)
            }
            finish()
        }

    init {
        PermissionDialog.register(fragmentActivity, dialogId) {
            // A true answer from the dialog goes on to the system request; otherwise the pending
            // callback gets the current state, which is false here.
            if (it) {
                requestPermissionLauncher.launch(permissionData.permissionKeys.toTypedArray())
            } else {
                finish()
            }
        }
    }

    override val hasPermission: Boolean
        get() {
            val maxSdkVersion = permissionData.maxSdkVersion
            // With maxSdkVersion 28 on SDK 33, no check is made and the permission counts as held;
            // an empty key list also yields true through all.
            return if (maxSdkVersion == null || Build.VERSION.SDK_INT <= maxSdkVersion) {
                permissionData.permissionKeys.all {
                    ContextCompat.checkSelfPermission(
                        fragmentActivity,
                        it,
                    ) == PackageManager.PERMISSION_GRANTED
                }
            } else {
                true
            }
        }

    private fun finish() {
        // Clearing the slot after answering lets the next ask start a new request.
        completion?.invoke(hasPermission)
        completion = null
    }

    private fun mAskForPermissionIfNeeded(completion: (Boolean) -> Unit) {
        // A request is already pending; answer with the current state.
        if (this.completion != null) {
            completion(hasPermission)
            return
        }

        // Stored before the state check so that finish has a callback to answer on every path.
        this.completion = completion

        if (hasPermission) {
            finish()
            return
        }

        val permissionKeys = permissionData.permissionKeys
        if (permissionKeys.any { permission ->
                ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity, permission)
            }
        ) {
            PermissionDialog.show(
                fragmentActivity,
                dialogId,
                permissionData.rationaleInfoText,
            )
        } else {
            requestPermissionLauncher.launch(permissionKeys.toTypedArray())
        }
    }

    /**
     * Each stored callback is invoked and cleared once, so the continuation resumes only once.
     */
    override suspend fun askForPermissionIfNeeded(): Boolean =
        suspendCoroutine { cont ->
            mAskForPermissionIfNeeded { cont.resume(it) }
        }
}
