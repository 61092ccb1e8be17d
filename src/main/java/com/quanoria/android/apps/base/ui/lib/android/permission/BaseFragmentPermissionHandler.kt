/*
 * Asks the user of a fragment for a set of runtime permissions and suspends until the outcome is
 * known. The flow matches the activity variant: one pending callback, then either a rationale
 * dialog keyed by a random id or a direct system request, with finish answering and clearing the
 * callback. Permission checks use the fragment's context, and a detached fragment counts as having
 * no permission.
 */
package com.quanoria.android.apps.base.ui.lib.android.permission

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quanoria.android.apps.base.ui.lib.android.util.showInfoMessage
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BaseFragmentPermissionHandler(
    private val fragment: Fragment,
    private val permissionData: PermissionHandler.PermissionData,
) : PermissionHandler {
    private var completion: ((Boolean) -> Unit)? = null
    private val dialogId = UUID.randomUUID().toString()
    /**
     * Registered at construction, so the handler must be created before the fragment is started.
     */
    private val requestPermissionLauncher =
        fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) {
            // Only the state checked again matters, not the returned map; any key still denied
            // shows the deny text.
            if (!hasPermission) {
                fragment.showInfoMessage(permissionData.denyInfoText)
            }
            finish()
        }

    init {
        // A true dialog answer launches the system request; a false one answers the pending
        // callback with the current state.
        PermissionDialog.register(fragment, dialogId) {
            if (it) {
                requestPermissionLauncher.launch(permissionData.permissionKeys.toTypedArray())
            } else {
                finish()
            }
        }
    }

    override val hasPermission: Boolean
        get() {
            // Without an attached context, the result is false even when maxSdkVersion would
            // exempt the keys, so a finish after detaching reports false.
            val context = fragment.context ?: return false
            val maxSdkVersion = permissionData.maxSdkVersion
            return if (maxSdkVersion == null || Build.VERSION.SDK_INT <= maxSdkVersion) {
                permissionData.permissionKeys.all {
                    ContextCompat.checkSelfPermission(
                        context,
                        it,
                    ) == PackageManager.PERMISSION_GRANTED
                }
            } else {
                true
            }
        }

    private fun finish() {
        // Answers with the state at that moment, then frees the slot for later asks.
        completion?.invoke(hasPermission)
        completion = null
    }

    private fun mAskForPermissionIfNeeded(completion: (Boolean) -> Unit) {
        // A request is already pending; answer with the current state.
        if (this.completion != null) {
            completion(hasPermission)
            return
        }

        // Set before the state check so the early finish below has a callback to invoke.
        this.completion = completion

        if (hasPermission) {
            finish()
            return
        }

        val permissionKeys = permissionData.permissionKeys
        // The rationale dialog is shown if any single key asks for it.
        if (permissionKeys.any { permission -> fragment.shouldShowRequestPermissionRationale(permission) }
        ) {
            PermissionDialog.show(
                fragment,
                dialogId,
                permissionData.rationaleInfoText,
            )
        } else {
            requestPermissionLauncher.launch(permissionKeys.toTypedArray())
        }
    }

    /**
     * The coroutine resumes exactly once, when finish or the early return invokes the callback.
     */
    override suspend fun askForPermissionIfNeeded(): Boolean =
        suspendCoroutine { cont ->
            mAskForPermissionIfNeeded { cont.resume(it) }
        }
}
