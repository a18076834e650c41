/*
 * Builds a chooser intent for a support email, prefilled with device and app details. The
 * recipient comes from the app config returned by HomeInteractor. The body is a formatted string
 * resource filled from DeviceInfo2. Permission and Bluetooth states are rendered as localized yes
 * or no words. The public createSupportIntent only delegates to createSupportEmail.
 */
package app.nav

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.auth.HomeInteractor
import app.support.DeviceInfo2
import javax.inject.Inject
import ru.lorririx.volga.R

class SupportEmailFactory @Inject constructor(
        private val context: Context,
        private val info: DeviceInfo2,
        private val settingsInteractor: HomeInteractor
) {

    /**
     * Maps a boolean to the localized yes or no string, so flags read naturally in the email body.
     */
    private fun yesNo(b: Boolean): String = context.getString(if (b) R.string.yes else R.string.no)

    /**
     * The arguments must keep the order of the placeholders in email_support_body: app name,
     * version name, version code, model, OS version, user id, camera, fine location, then
     * Bluetooth.
     */
    private fun buildSupportBody(): String {
        return with(info) {
            context.getString(R.string.email_support_body,
                    getAppName(),
                    getVersionName(),
                    getVersionCode(),
                    getModel(),
                    getOsVersion(),
                    getUserId(),
                    hasPermissionText(Manifest.permission.CAMERA),
                    hasPermissionText(Manifest.permission.ACCESS_FINE_LOCATION),
                    yesNo(isBluetoothEnabled())
            )
        }
    }

    private fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    private fun createSupportEmail(): Intent {
        // The support address is read from the app config on every call, not cached here.
        val appConfig = settingsInteractor.getAppConfig()

        val emailHead = context.getString(R.string.email_support_prefix)
        val emailBody = buildSupportBody()
        val emailTail = context.getString(R.string.email_support_postfix)

        // The three parts are joined with no separator, so any spacing must live in the string
        // resources.
        val emailText = "$emailHead$emailBody$emailTail"

        val emailIntent = Intent().apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(appConfig.supportEmail))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_support_title, getAppName()))
            putExtra(Intent.EXTRA_TEXT, emailText)
        }
        // Wrapping in a chooser lets the user pick the mail app instead of using a default.
        return Intent.createChooser(emailIntent, context.getString(R.string.choose_application))
    }

    private fun hasPermissionText(permission: String) = yesNo(info.hasPermission(permission))

    fun createSupportIntent(): Intent {
        return createSupportEmail()
    }
}
