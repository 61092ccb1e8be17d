// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (not served here): one value,
// read as a string.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

public final class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String asString() {
        return value;
    }
}
