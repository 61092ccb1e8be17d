package com.quanoria.android.apps.ads.lib.android.banner

/**
 * Picks the adaptive size type that getAdSize requests.
 */
enum class BannerMode {
    /**
     * An anchored adaptive banner sized to the screen width.
     */
    Bottom,

    /**
     * An inline adaptive banner sized to the screen width.
     */
    Inline
}
