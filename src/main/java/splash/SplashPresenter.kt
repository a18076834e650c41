/*
 * Runs the splash screen. After a delay read from resources, it goes either to the map screen or
 * to the root screen, then closes the splash. onIntent picks the map-only branch by a boolean
 * resource. On the other branch, the intent's data URI is checked against a prefix built from the
 * ticket host, and a match opens the root screen with a scan screen for that URI.
 */
package splash

import android.content.Intent
import android.net.Uri
import app.nav.Screen
import app.ui2.BaseViewModel2
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ru.lorririx.volga.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SplashPresenter @Inject constructor(
    private val resourceManager: ResourceHelper
) : BaseViewModel2() {

    private fun launchDelayed(intent: Intent?) {
        val delay = resourceManager.getInteger(R.integer.splash_screen_delay).toLong()
        execute {
            Observable.just(true)
                .delaySubscription(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    handleDeepLink(intent?.data)
                    exit()
                })
        }
    }

    private fun exitAfterDelay() {
        val delay = resourceManager.getInteger(R.integer.splash_screen_delay).toLong()
        execute {
            Observable.just(Unit)
                .delaySubscription(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    navigateTo(Screen.MapsScreen)
                    exit()
                })
        }
    }

    private fun handleDeepLink(uri: Uri?) {
        val deepLinkPrefix: String =
            "${resourceManager.getString(R.string.ticket_host)}/q/"
        // A null intent or URI gives false, so the root screen opens without a scan screen. Only a
        // URI that begins with the ticket host plus "/q/" opens the scanner.
        val deepLinkOpensScanner = uri?.toString()?.startsWith(deepLinkPrefix) == true
        val scanScreen = if (deepLinkOpensScanner) Screen.ScanScreen(uri.toString()) else null
        navigateTo(Screen.RootScreen(scanScreen))
    }

    fun onIntent(intent: Intent?) {
        if (resourceManager.getBoolean(R.bool.only_map_mode))
            exitAfterDelay()
        else
            launchDelayed(intent)
    }
}
