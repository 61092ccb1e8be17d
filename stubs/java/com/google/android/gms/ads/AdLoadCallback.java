// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (not served here): the outcome of a
// full-screen ad load. Every method does nothing unless overridden.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(@NonNull AdT ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
