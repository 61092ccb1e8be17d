// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): the request handed to
// every load; the code builds it with no options.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
