/*
 * Runs as the app's Firebase messaging service and turns incoming pushes into local notifications.
 * On creation it registers a high-importance channel on API 26 and up. Each later message with a
 * notification payload is posted on that channel under one fixed ID, but only when
 * POST_NOTIFICATIONS is granted. When the token refreshes, it fetches notifications data for that
 * token in the background and stores it on the shared Data instance.
 */
package app.dravivia.nflcalendar

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.dravivia.nflcalendar.controller.application.CalendarApplication
import app.dravivia.nflcalendar.model.data.Data
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MessagingService: FirebaseMessagingService() {

    /**
     * A supervisor job lets one failing background launch fail without cancelling the other
     * launches in ioScope.
     */
    private val job = SupervisorJob()
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    private fun createNotificationChannel(){
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val channelDescription = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // This ID must match the channel ID passed to NotificationCompat.Builder in
            // onMessageReceived, or the notification has no channel on API 26 and up.
            val channelId = "sport_channel_id"
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = channelDescription
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The channel is created before any message can arrive, so notify always finds it
        // registered.
        createNotificationChannel()
        println("---------------- on create")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        println("---------------- on message received")
        // Data-only messages have a null notification, so nothing is shown for them.
        message.notification?.let {
            val builder = NotificationCompat.Builder(this, "sport_channel_id")
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setSmallIcon(R.drawable.ic_nfl_notification)
            val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
            // The permission is checked just before posting; without it the method returns
            // silently and the push is dropped.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // Because the ID is a fixed constant, each new push replaces the one already shown.
            notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build())
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        println("---------------- on new token $token")
        ioScope.launch(Dispatchers.IO) {
            // If getInstance returns null, the block is skipped and the repository is never
            // queried for this token.
            Data.getInstance()?.apply {
                serverNotificationsData = CalendarApplication.instance.notificationsRepository.get(token)
            }
        }
    }

    companion object {
        const val PUSH_NOTIFICATION_ID = 2000
    }

}
