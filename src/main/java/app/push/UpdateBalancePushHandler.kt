/*
 * Stops the chain for notification pushes whose body contains the configured balance text, matched
 * case-sensitively, after sending an UpdateBalanceEvent. Data-only pushes and other bodies return
 * true.
 */
package app.push

import app.auth.PushTokenInteractor
import app.util.ResourceHelper
import com.google.firebase.messaging.RemoteMessage
import ru.lorririx.volga.R
import ru.lorririx.volga.model.PushEvent

class UpdateBalancePushHandler(
  resourceManager: ResourceHelper,
  private val pushInteractor: PushTokenInteractor
) : PushHandler {
  private val pattern = resourceManager.getString(R.string.update_balance_pattern)

  override fun handle(remoteMessage: RemoteMessage): Boolean {
    var result = true
    remoteMessage.notification?.body?.let { body ->
      if (body.contains(pattern)) {
        pushInteractor.sendPushEvent(PushEvent.UpdateBalanceEvent).subscribe()
        result = false
      }
    }
    return result
  }
}
