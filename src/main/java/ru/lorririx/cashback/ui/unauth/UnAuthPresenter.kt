/*
 * Handles the buttons on the unauthenticated screen. Login uses the stored trusted phone to call
 * registerPhone, with loading shown meanwhile. Success sends analytics and resets the stack to
 * notifications. A card-not-found API error opens the phone screen with that phone, and any other
 * error shows a message. Register and skip send their analytics event and open a web page or the
 * history screen.
 */
package ru.lorririx.cashback.ui.unauth

import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import ru.lorririx.cashback.R.string as ClientKey
import app.result.Result
import ru.lorririx.cashback.source.remote.ApiErrorException
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import cashback.screens.PhoneScreen
import cashback.screens.HistoryScreen
import cashback.screens.NotificationsScreen
import cashback.screens.OffersScreen
import cashback.screens.WebPageScreen
import analytics.AnalyticsDispatcher
import app.unauth.UnAuthView2
import app.cashback.RegistrationInteractor
import util.ResourceProvider

@InjectViewState
class UnAuthPresenter @Inject constructor(
    private val regUseCase: RegistrationInteractor,
    private val analytics: AnalyticsDispatcher,
    private val router: Router,
    private val rm: ResourceProvider
) : BasePresenter<UnAuthView2>() {

    private fun authenticateByPhone(phone: String) {
        addDisposable(regUseCase.registerPhone(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onAuthStart(it) }
            .doAfterTerminate { onAuthEnd() }
            .subscribe({ onAuthSuccess() }, { onAuthError(phone, it) }))
    }

    private fun onAuthStart(disposable: Disposable) {
        viewState.showLoading(true)
    }

    private fun onAuthEnd() {
        viewState.showLoading(false)
    }

    private fun onAuthSuccess() {
        analytics.sendRegistrationClick()
        // newRootScreen replaces the back stack, so back does not return to this screen.
        router.newRootScreen(NotificationsScreen())
    }

    private fun onAuthError(phone: String, error: Throwable) {
        // The safe cast gives a null status for errors that are not ApiErrorException, so they
        // fall through to the message branch.
        if ((error as? ApiErrorException)?.status == ApiStatus.CASH_BACK_CARD_NOT_FOUND) {
            router.navigateTo(PhoneScreen(phone))
        } else {
            viewState.showMessage(Result.toErrorType(error).code)
            Timber.e(error)
        }
    }

    fun onRegisterClick() {
        analytics.sendUnregisteredCertificatesClick()
        // The title is passed as a resource id, while the URL is resolved to a string first.
        router.navigateTo(WebPageScreen(ClientKey.registrationTitle, rm.getString(ClientKey.registrationUrl)))
    }

    fun onLoginClick() {
        val phone = regUseCase.getTrustedPhone()
        // With no trusted phone the user goes to offers. Otherwise that phone is used for
        // registerPhone.
        if (phone.isNullOrEmpty()) {
            router.navigateTo(OffersScreen())
        } else {
            authenticateByPhone(phone)
        }
    }

    fun onSkipClick() {
        analytics.sendUnregisteredPartnersClick()
        router.navigateTo(HistoryScreen())
    }
}
