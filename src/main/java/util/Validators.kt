package util

import android.net.Uri
import android.util.Patterns

object Validators {

    /**
     * Null is invalid.
     */
    fun isValidEmail(email: String?) = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Checks [url] is a web URL and adds scheme if it's missing. Returns [String?]:
     *  - [String?] with added scheme (if it wasn't presented)
     *  - [String?] with eventual scheme (if present)
     *  - [String?] null if [url] isn't a web URL.
     */
    fun normalizeUrl(url: String): String? = if (!Patterns.WEB_URL.matcher(url).matches()) {
        null
    } else {
        if (Uri.parse(url).scheme.isNullOrEmpty()) "http://$url" else url
    }
}
