/*
 * Represents a banner bound to one container, refreshed through updateState.
 */
package com.quanoria.android.apps.ads.lib.android.banner

import android.widget.RelativeLayout

interface BannerHolder {
    val containerView: RelativeLayout

    fun updateState()
}
