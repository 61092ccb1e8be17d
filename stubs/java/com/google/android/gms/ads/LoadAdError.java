// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here): the AdError handed to
// onAdFailedToLoad when a load gets no ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class LoadAdError extends AdError {
    static final String SDK_DOMAIN = "com.google.android.gms.ads";
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        super(code, message, domain);
    }

    /** The answer this stand-in gives to a load without an ad unit id. */
    static LoadAdError emptyAdUnitId() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit id is empty.", SDK_DOMAIN);
    }
}
