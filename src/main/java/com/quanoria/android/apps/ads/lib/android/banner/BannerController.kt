package com.quanoria.android.apps.ads.lib.android.banner

import android.widget.RelativeLayout

/**
 * staticSize is offered only for bottom banners. Inline banners always load without it.
 */
interface BannerController {

    /**
     * Loads bottom banner to [container].
     *
     * Use [BannerController.updateBannersState] for lifecycle events handling
     *
     * @param container Where banner will be placed. Should be empty and not already used by another banner.
     */
    fun loadBottomBanner(container: RelativeLayout, staticSize: Boolean)

    /**
     * Loads inline banner to [container].
     *
     * Use [BannerController.updateBannersState] for lifecycle events handling
     *
     * @param container Where banner will be placed. Should be empty and not already used by another banner.
     */
    fun loadInlineBanner(container: RelativeLayout)

    /**
     * Updates the state of all active banners.
     */
    fun updateBannersState()
}
