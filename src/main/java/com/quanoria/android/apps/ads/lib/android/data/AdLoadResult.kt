/*
 * Outcome of an ad load, generic over the ad class: the loaded ad or its AdError.
 */
package com.quanoria.android.apps.ads.lib.android.data

import com.google.android.gms.ads.AdError

internal sealed interface AdLoadResult<T> {
    data class Success<T>(val ad: T) : AdLoadResult<T>
    data class Error<T>(val adError: AdError) : AdLoadResult<T>
}
