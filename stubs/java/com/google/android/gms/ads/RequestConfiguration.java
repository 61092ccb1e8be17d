// Stand-in for the Google Mobile Ads SDK's RequestConfiguration (not served here): global request
// settings, of which the code sets the test device ids.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    @NonNull
    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds = Collections.emptyList();

        @NonNull
        public Builder setTestDeviceIds(@NonNull List<String> testDeviceIds) {
            this.testDeviceIds = Collections.unmodifiableList(new ArrayList<>(testDeviceIds));
            return this;
        }

        @NonNull
        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
