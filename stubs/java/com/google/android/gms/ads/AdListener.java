// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): what an AdView reports
// about its load. Every method does nothing unless overridden.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
