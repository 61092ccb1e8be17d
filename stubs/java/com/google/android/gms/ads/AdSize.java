// Stand-in for the Google Mobile Ads SDK's AdSize (not served here): a banner size in dp, with the
// two adaptive factory methods the code uses. Heights follow the banner's 320x50 shape, at least
// 50 dp; an anchored banner takes at most 90 dp and 15% of the screen height, an inline one at
// most the screen height.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AdSize {
    private static final int MIN_HEIGHT_DP = 50;
    private static final int MAX_ANCHORED_HEIGHT_DP = 90;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(@NonNull Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(@NonNull Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @NonNull
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(@NonNull Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        int max = Math.max(MIN_HEIGHT_DP, Math.min(MAX_ANCHORED_HEIGHT_DP, screenHeight * 15 / 100));
        return new AdSize(width, Math.min(max, bannerHeight(width)));
    }

    @NonNull
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(@NonNull Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        return new AdSize(width, Math.min(Math.max(MIN_HEIGHT_DP, screenHeight), bannerHeight(width)));
    }

    private static int bannerHeight(int width) {
        return Math.max(MIN_HEIGHT_DP, Math.round(width * 50f / 320f));
    }

    @NonNull
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
