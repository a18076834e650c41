/*
 * Builds site page links by appending a path to the site info base URL and adding is_mobile=1. For
 * example, path "about" gives base + "about?is_mobile=1"; no separator is inserted.
 */
package network

import android.content.Context
import android.net.Uri
import ru.dalrenex.core.R.string as StringRes

class SiteUrlBuilder(private val context: Context) {

	private val siteUrl: String = context.getString(StringRes.siteInfoUrl)

	fun buildUrlFromResource(resId: Int): String =
		buildUrl(context.getString(resId))

	fun buildUrl(path: String): String =
		Uri.parse(siteUrl + path)
			.buildUpon()
			.appendQueryParameter(IS_MOBILE_PARAM, "1")
			.build()
			.toString()

	companion object {
		private const val IS_MOBILE_PARAM = "is_mobile"
	}

}
