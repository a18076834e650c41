/*
 * Presenter for the rate dialog. Postponing and confirming call different rate-prompt delay
 * methods on the home interactor, and support navigates to an intent screen built by the support
 * email factory.
 */
package rateapp

import app.auth.HomeInteractor
import app.nav.Screen
import app.nav.SupportEmailFactory
import app.ui2.BaseViewModel2
import javax.inject.Inject

class RateAppPresenter @Inject constructor(private val intentFactory: SupportEmailFactory,
                                           private val settingsInteractor: HomeInteractor) : BaseViewModel2() {

    fun postponeRating() {
        settingsInteractor.delayRateAppTwelveWeeks()
    }

    fun confirmRating() {
        settingsInteractor.delayRateAppTwentyFourWeeks()
    }

    fun openSupport() {
        navigateTo(Screen.IntentScreen(intentFactory.createSupportIntent()))
    }
}
