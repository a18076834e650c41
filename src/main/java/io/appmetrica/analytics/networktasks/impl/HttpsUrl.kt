/*
 * Upgrades a URL with the http scheme to https and keeps the rest; null, empty or other-scheme
 * values pass through unchanged.
 */
package io.appmetrica.analytics.networktasks.impl

import android.net.Uri

class HttpsUrl(rawUrl: String?) {
    val url: String? = normalizeUrl(rawUrl)

    private fun normalizeUrl(rawUrl: String?): String? {
        return if (!rawUrl.isNullOrEmpty() && Uri.parse(rawUrl).scheme == "http") {
            Uri.parse(rawUrl).buildUpon().scheme("https").build().toString()
        } else {
            rawUrl
        }
    }
}
