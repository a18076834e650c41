/*
 * Decides what happens when a web page navigates. tel: and mailto: links become dial or email
 * intent screens, and other URLs are matched by path against a primary and a secondary route.
 * setRoutes must be called first, since with no routes set, routeUrl does nothing.
 */
package webview

import android.content.Intent
import android.net.Uri
import app.nav.IntentFactory
import app.nav.Screen
import app.ui2.BaseViewModel2
import javax.inject.Inject

class UrlRouterPresenter @Inject constructor(private val intentFactory: IntentFactory) : BaseViewModel2() {
    private var primaryPath: String? = null
    private var primaryNavigation: Screen<*>? = null
    private var secondaryPath: String? = null
    private var secondaryNavigation: Screen<*>? = null

    fun setRoutes(primaryPath: String?, primaryNavigation: Screen<*>?, secondaryPath: String?, secondaryNavigation: Screen<*>?) {
        this.primaryPath = primaryPath
        this.primaryNavigation = primaryNavigation
        this.secondaryPath = secondaryPath
        this.secondaryNavigation = secondaryNavigation
    }

    fun handleContactLink(url: String): Boolean {
        // Returns true only when it navigated; any other scheme returns false and triggers no
        // navigation.
        val screen = when {
            url.startsWith("tel:") -> Screen.IntentScreen(intentFactory.createDialIntent(url))
            url.startsWith("mailto:") -> Screen.IntentScreen(intentFactory.createEmailIntent(url))
            else -> return false
        }
        navigateTo(screen)
        return true
    }

    fun routeUrl(url: String) {
        // Local copies let the compiler smart-cast the nullable fields in the checks below.
        val primaryPath = primaryPath
        val primaryNavigation = primaryNavigation
        val secondaryPath = secondaryPath
        val secondaryNavigation = secondaryNavigation
        val parsed = Uri.parse(url)
        // URLs that parse without a path are ignored.
        val path = parsed.path ?: return
        when {
            // Matching is by substring and the primary route wins; e.g. primaryPath "/success"
            // matches "/pay/success/1". An empty result Intent is set even when no primary screen
            // is given.
            primaryPath != null && path.contains(primaryPath) -> {
                setResult(Intent())
                primaryNavigation?.let { navigateTo(it) }
            }
            // Without both a secondary path and a secondary screen, a URL that misses the primary
            // route is ignored.
            secondaryPath == null || secondaryNavigation == null -> {
            }
            path.contains(secondaryPath) -> {
                // Reached only when the primary route did not match.
                clearIntents()
                navigateTo(secondaryNavigation)
            }
        }
    }
}
