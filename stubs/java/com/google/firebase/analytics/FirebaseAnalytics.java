// Stand-in for Firebase Analytics (not served here): keeps what is logged in memory, in order,
// where a test can read it (loggedEvents, userProperties, getUserId()); nothing is sent anywhere.
// One instance per process, reached through `Firebase.analytics`.
package com.google.firebase.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Every logEvent call, oldest first. */
    public final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    /** The last value set for each user property (null when cleared). */
    public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    @Nullable
    private volatile String userId;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params));
    }

    public void setUserId(@Nullable String id) {
        userId = id;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        userProperties.put(name, value);
    }

    public static final class LoggedEvent {
        @NonNull
        public final String name;
        @Nullable
        public final Bundle params;

        LoggedEvent(@NonNull String name, @Nullable Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SEARCH_TERM = "search_term";
        public static final String CONTENT_TYPE = "content_type";
    }
}
