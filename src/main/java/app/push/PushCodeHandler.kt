/*
 * Recognises auth-code pushes: a notification body that starts with the configured prefix,
 * ignoring case, and contains five digits in a row. That code is sent to confirmAuthCode and the
 * chain stops. Any other message, including a data-only one, passes on.
 */
package app.push

import android.annotation.SuppressLint
import app.auth.PushTokenInteractor
import app.util.ResourceHelper
import com.google.firebase.messaging.RemoteMessage
import ru.lorririx.volga.R
import java.util.Locale
import java.util.regex.Pattern

class PushCodeHandler(resourceManager: ResourceHelper, private val pushInteractor: PushTokenInteractor) : PushHandler {
  private val codePattern = resourceManager.getString(R.string.auth_push_code_pattern).toLowerCase(Locale.ROOT)

  @SuppressLint("CheckResult")
  override fun handle(remoteMessage: RemoteMessage): Boolean {
    var isCodeMessage = false
    remoteMessage.notification?.body?.toLowerCase(Locale.ROOT)?.let { body ->
      val pattern = Pattern.compile("[0-9]{5}")
      val matcher = pattern.matcher(body)
      // find() takes the first run of five digits anywhere in the body, so a body holding 123456
      // yields 12345.
      if (body.startsWith(codePattern, true) && matcher.find()) {
        matcher.group()?.let { code ->
          if (code.isNotEmpty() && code.matches("\\d+".toRegex())) {
            pushInteractor.confirmAuthCode(code).subscribe({}, {})
            isCodeMessage = true
          }
        }
      }
    }
    return !isCodeMessage
  }
}
