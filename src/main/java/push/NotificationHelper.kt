/*
 * Builds and posts one high-priority notification with the app icon, the app color and a tap
 * action. The body is also set as big text, so it can expand beyond one line. Title and body may
 * be null.
 */
package push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import javax.inject.Inject
import ru.lorririx.volga.R

class NotificationHelper @Inject constructor(private val context: Context) {

    /**
     * Auto-cancel removes the notification once the user taps it and its pending intent fires.
     */
    private fun buildNotification(title: String?, body: String?, pendingIntent: PendingIntent): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.notification))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        
        // Notification channels exist only from API 26, where a notification without a valid
        // channel id is not shown, so the id is set only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.notification_channel_id))
        }
        
        return builder
    }

    fun showNotification(title: String?, body: String?, pendingIntent: PendingIntent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = buildNotification(title, body, pendingIntent)
        val notification = notificationBuilder.build()

        // The id is always 1, so a new notification replaces the one still showing instead of
        // stacking beside it.
        val serialNumber = 1
        notificationManager.notify(serialNumber, notification)
    }

    companion object {

    }
}
