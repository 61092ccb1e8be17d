// Stand-in for Firebase Crashlytics (not served here): keeps the user id and every recorded
// (non-fatal) exception in memory where a test can read them, and writes each exception to the
// log; nothing is sent anywhere. One instance per process, reached through `Firebase.crashlytics`.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** Every recordException call, oldest first. */
    public final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());
    @Nullable
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(@NonNull String identifier) {
        userId = identifier;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public void recordException(@NonNull Throwable throwable) {
        recordedExceptions.add(throwable);
        Log.w(TAG, "Non-fatal exception recorded", throwable);
    }
}
