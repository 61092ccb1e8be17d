/*
 * Contract for starting an ad load and reporting whether an ad is ready.
 */
package com.quanoria.android.apps.ads.lib.android.base

internal interface AdLoader {
    fun loadAd()
    val hasPreloadedAd: Boolean
}
