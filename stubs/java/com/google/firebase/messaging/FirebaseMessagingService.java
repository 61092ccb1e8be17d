// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here): a plain
// Service whose subclass receives messages (onMessageReceived) and new tokens (onNewToken). With
// no push server here, whoever delivers a message calls onMessageReceived on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
