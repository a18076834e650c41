package app.push

import com.google.firebase.messaging.RemoteMessage

/**
 * Handlers are tried in list order until one returns false.
 */
interface PushHandler {
  // Returns true when the message should be passed on to the next handler
  fun handle(remoteMessage: RemoteMessage): Boolean
}
