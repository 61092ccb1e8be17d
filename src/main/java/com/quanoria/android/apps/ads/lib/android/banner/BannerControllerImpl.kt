/*
 * Keeps the set of live banner holders, each tied to its own layout container, and forwards
 * lifecycle updates to them. loadBanner checks the container and builds a holder whose destroy
 * callback removes it from the set. It then registers the holder and runs its first state update.
 * updateBannersState refreshes every registered holder.
 */
package com.quanoria.android.apps.ads.lib.android.banner

import android.widget.RelativeLayout
import com.quanoria.android.apps.ads.lib.android.util.getFragmentActivity

class BannerControllerImpl : BannerController {
    private val activeBannerHolders = hashSetOf<BannerHolder>()

    private fun loadBanner(container: RelativeLayout, staticSize: Boolean, bannerMode: BannerMode) {
        val hostActivity = container.context.getFragmentActivity()
            ?: throw IllegalArgumentException("Banner container host activity not found")
        if (container.childCount != 0) throw IllegalArgumentException("Banner container has to be empty")
        // A container may back only one live holder at a time; reusing it throws
        // IllegalArgumentException.
        require(activeBannerHolders.none { it.containerView == container }) { "Banner container already used" }
        val newBannerHolder = BannerHolderImpl(
            activity = hostActivity,
            staticSize =  staticSize,
            bannerMode =  bannerMode,
            containerView = container,
            onDestroyCallback = activeBannerHolders::remove
        )
        activeBannerHolders.add(newBannerHolder)
        newBannerHolder.updateState()
    }

    override fun loadBottomBanner(container: RelativeLayout, staticSize: Boolean) {
        loadBanner(
            container = container,
            staticSize = staticSize,
            bannerMode = BannerMode.Bottom
        )
    }

    override fun loadInlineBanner(container: RelativeLayout) {
        loadBanner(
            container = container,
            staticSize = false,
            bannerMode = BannerMode.Inline
        )
    }

    override fun updateBannersState() {
        // Iterates a copy, so a holder that removes itself through onDestroyCallback during
        // updateState does not change the set being looped over.
        activeBannerHolders.toSet().forEach { it.updateState() }
    }
}
