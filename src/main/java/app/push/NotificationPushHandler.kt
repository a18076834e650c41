/*
 * Shows a system notification for every incoming push and always lets the message go on to later
 * handlers. A message with a notification payload opens the splash screen. A data-only message
 * takes its title, body and screen from the data map. It opens RootActivity on the resolved
 * screen, or the splash screen when the screen does not resolve, and reports a non-null screen
 * name as a push event.
 */
package app.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.auth.PushTokenInteractor
import com.google.firebase.messaging.RemoteMessage
import push.NotificationHelper
import push.ScreenResolver
import ru.lorririx.volga.model.PushEvent
import ru.lorririx.volga.ui.root.RootActivity
import ru.lorririx.volga.ui.splash.SplashActivity

class NotificationPushHandler(
  private val context: Context,
  private val notificationFactory: NotificationHelper,
  private val pushInteractor: PushTokenInteractor
) : PushHandler {

  /**
   * When ScreenResolver returns null for the name, the splash intent is returned instead of a
   * RootActivity one.
   */
  private fun createPendingIntent(screenName: String?): PendingIntent {
    val resolver = ScreenResolver()
    resolver.resolve(screenName)?.let { screen ->
      val intent = Intent(context, RootActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      intent.putExtras(RootActivity.createArguments(screen))
      return PendingIntent.getActivity(
          context,
          0,
          intent,
          pendingIntentFlags()
      )
    } ?: return splashPendingIntent()
  }

  private fun pendingIntentFlags(): Int {
    // FLAG_IMMUTABLE exists only from API 23 (M), so older versions get FLAG_ONE_SHOT alone.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    } else {
      PendingIntent.FLAG_ONE_SHOT
    }
  }

  private fun splashPendingIntent(): PendingIntent {
    val intent = Intent(context, SplashActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return PendingIntent.getActivity(
        context,
        0,
        intent,
        pendingIntentFlags()
    )
  }

  override fun handle(remoteMessage: RemoteMessage): Boolean {
    remoteMessage.notification?.let { notification ->
      notificationFactory.showNotification(
          notification.title,
          notification.body,
          splashPendingIntent()
      )
    } ?: run {
      val data = remoteMessage.data
      val screen = data["screen"]
      notificationFactory.showNotification(
          data["title"],
          data["body"],
          createPendingIntent(screen)
      )
      if (screen != null) {
        pushInteractor.sendPushEvent(PushEvent.ScreenEvent(screen)).subscribe()
      }
    }
    // Returning true keeps the chain going, so the code and balance handlers still see every push
    // after it is shown.
    return true
  }
}
