/*
 * Navigation screen that shows a web view fragment for the item id and URL it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import ui.webview.WebViewFragment

internal class ItemScreen(
    private val itemId: Int,
    private val url: String
) : CashBackScreen() {
    override fun createFragment(): Fragment = WebViewFragment.newInstance(itemId, url)
}
