/*
 * Runs each push through a fixed chain of notification display, auth code and balance update,
 * stopping at the first handler that returns false.
 */
package app.push

import android.content.Context
import app.auth.PushTokenInteractor
import app.util.ResourceHelper
import com.google.firebase.messaging.RemoteMessage
import push.NotificationHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PushDispatcher @Inject constructor(
  context: Context,
  notificationFactory: NotificationHelper,
  resourceManager: ResourceHelper,
  pushInteractor: PushTokenInteractor
) {
  /**
   * The order matters: the notification handler always returns true, so every push is shown before
   * the code or balance handler can stop the chain.
   */
  private val handlers = listOf(
      NotificationPushHandler(context, notificationFactory, pushInteractor),
      PushCodeHandler(resourceManager, pushInteractor),
      UpdateBalancePushHandler(resourceManager, pushInteractor)
  )

  // well known chain of responsibility pattern
  fun dispatch(remoteMessage: RemoteMessage) {
    for (handler in handlers) {
      if (!handler.handle(remoteMessage)) break
    }
  }
}
