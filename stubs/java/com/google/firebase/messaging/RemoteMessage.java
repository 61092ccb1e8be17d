// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a push message and
// its notification part (title and body), if it has one.
package com.google.firebase.messaging;

import androidx.annotation.Nullable;

public class RemoteMessage {
    @Nullable
    private final Notification notification;

    public RemoteMessage(@Nullable Notification notification) {
        this.notification = notification;
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        @Nullable
        private final String title;
        @Nullable
        private final String body;

        public Notification(@Nullable String title, @Nullable String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}
