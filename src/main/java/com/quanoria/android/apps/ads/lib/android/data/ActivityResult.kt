/*
 * Outcome of getting a FragmentActivity: either the activity itself or the AdError explaining the
 * failure.
 */
package com.quanoria.android.apps.ads.lib.android.data

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdError

internal sealed interface ActivityResult {
    data class Success(val activity: FragmentActivity) : ActivityResult
    data class Error(val adError: AdError) : ActivityResult
}
