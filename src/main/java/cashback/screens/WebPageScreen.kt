/*
 * Screen that opens a cashback activity hosting a web view for an item id and URL.
 */
package cashback.screens

import ui.webview.WebViewFragment

internal class WebPageScreen(itemId: Int, url: String) : FragmentFactoryScreen({
    WebViewFragment.newInstance(itemId, url)
})
