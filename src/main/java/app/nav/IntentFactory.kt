/*
 * Builds ready-to-start intents for email, phone dialing and this app's system settings page. It
 * keeps the context's package manager and package name so the intents can be resolved and
 * addressed.
 */
package app.nav

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.provider.Settings
import javax.inject.Inject

class IntentFactory @Inject constructor(private val context: Context) {

    private val packageManager: PackageManager = context.packageManager
    private val packageName: String = context.packageName

    fun createEmailIntent(emailUrl: String?): Intent {
        // Only the recipient is taken from the mailto URL; any other fields in it are dropped.
        val mailTo = MailTo.parse(emailUrl)
        val email = mailTo.to

        var intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email")
        }

        // If no app handles ACTION_SENDTO with a mailto URI, it falls back to ACTION_SEND with the
        // address in EXTRA_EMAIL and the message/rfc822 type.
        if (intent.resolveActivity(packageManager) == null) {
            val uri = Uri.fromParts("mailto:", email, null)
            intent = Intent(Intent.ACTION_SEND, uri).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                type = "message/rfc822"
            }
        }

        return intent
    }

    fun createDialIntent(phoneUrl: String): Intent {
        return Intent(Intent.ACTION_DIAL, Uri.parse(phoneUrl))
    }

    fun createAppSettingsIntent(): Intent {
        return Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
            // NEW_TASK lets the intent be started from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
