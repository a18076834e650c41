/*
 * Presenter that opens the support-email intent through navigation and then calls clearIntents;
 * close only calls clearIntents.
 */
package launcher

import app.nav.Screen
import app.nav.SupportEmailFactory
import app.ui2.BaseViewModel2
import javax.inject.Inject

class LaunchPresenter @Inject constructor(private val intentFactory: SupportEmailFactory) : BaseViewModel2() {

    fun close() {
        clearIntents()
    }

    fun launchAndClose() {
        navigateTo(Screen.IntentScreen(intentFactory.createSupportIntent()))
        clearIntents()
    }
}
