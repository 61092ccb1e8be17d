// Stand-in for the Google Mobile Ads SDK's AdapterStatus (not served here): an adapter's state and
// description; the code logs it as text.
package com.google.android.gms.ads.initialization;

import androidx.annotation.NonNull;

public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State state;
    private final String description;

    public AdapterStatus(@NonNull State state, @NonNull String description) {
        this.state = state;
        this.description = description;
    }

    @NonNull
    public State getInitializationState() {
        return state;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    @Override
    public String toString() {
        return state + " (" + description + ")";
    }
}
