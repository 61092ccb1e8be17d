// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served here): getToken() gives,
// a moment later on the main thread, the push token of this install. The token is a random UUID
// made on first use and kept in the application's SharedPreferences ("firebase-messaging", key
// "token"), so it stays the same across starts until the app data is cleared. getInstance() has
// no context, so the application is found as Android's current application (ActivityThread,
// which Robolectric also provides); if that fails, the token task fails. No push server is
// contacted, so no message arrives by itself.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final String PREFERENCES = "firebase-messaging";
    private static final String TOKEN_KEY = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // Runs on the main thread, so two requests never make two tokens.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(installToken());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static String installToken() throws ReflectiveOperationException {
        SharedPreferences preferences = application().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN_KEY, token).apply();
        }
        return token;
    }

    private static Context application() throws ReflectiveOperationException {
        Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (application == null) throw new IllegalStateException("No application to keep the token in");
        return (Context) application;
    }
}
