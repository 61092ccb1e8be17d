/*
 * Keeps at most one pending ad completion in CompletionHolderImpl.shared. create fails while one
 * exists, and clear or a read of completion empties the slot.
 */
package com.quanoria.android.apps.ads.lib.android.helpers

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.ads.lib.android.data.ActivityResult
import com.quanoria.android.apps.ads.lib.android.data.AdType

internal interface CompletionHolder {

    companion object {

        val shared: CompletionHolder?
            get() = CompletionHolderImpl.shared

        /**
         * Can be read only once: returns the stored callback and empties the slot, without running
         * the callback or resetting showingAd.
         */
        val completion: (() -> Unit)?
            get() {
                val completion = CompletionHolderImpl.shared?.completion
                CompletionHolderImpl.shared = null
                return completion
            }

        fun create(adType: AdType, activity: FragmentActivity, completion: () -> Unit) {
            // Throws IllegalArgumentException while a holder is still pending.
            require(shared == null)
            CompletionHolderImpl.shared = CompletionHolderImpl(
                adTypeName = adType.name,
                activity = activity,
                completion = completion,
            )
        }
    }

    fun checkAdType(adType: AdType): Boolean
    fun getActivityResult(adType: AdType): ActivityResult?
    fun isValid(): Boolean
    fun clear(adType: AdType)
    fun clear()
}
