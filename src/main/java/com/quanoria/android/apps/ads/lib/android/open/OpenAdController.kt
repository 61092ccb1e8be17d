/*
 * Contract for preloading app open ads and registering for app starts.
 */
package com.quanoria.android.apps.ads.lib.android.open

interface OpenAdController {
    fun checkPreloadAds()

    fun register()
}
