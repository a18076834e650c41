package ru.lorririx.cashback.ui.unauth

import io.reactivex.disposables.Disposable
import javax.inject.Inject
import logging.Logger
import moxy.InjectViewState
import navigation.Router
import resources.ClientKey
import results.ApiResult
import ru.lorririx.cashback.source.remote.ApiErrorException
import ru.lorririx.cashback.source.remote.Status
import ru.lorririx.cashback.ui.BasePresenter
import schedulers.RxSchedulers
import screens.CardRegistrationActivityScreen
import cashback.screens.HistoryScreen
import screens.MainBonusesScreen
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
        // Progress is shown on subscribe and hidden after success or error.
        regUseCase.trustedAuth(phone)
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { onAuthStart(it) }
            .doAfterTerminate { onAuthEnd() }
            .subscribe({ onAuthSuccess() }, { onAuthError(phone, it) })
            .addTo()
    }

    private fun onAuthStart(disposable: Disposable) {
        viewState.showProgress(true)
    }

    private fun onAuthEnd() {
        viewState.showProgress(false)
    }

    private fun onAuthSuccess() {
        analytics.reportBonusRegistration()
        // Replaces the back stack, so Back cannot return to this screen.
        router.newRootScreen(MainBonusesScreen())
    }

    private fun onAuthError(phone: String, error: Throwable) {
        // A missing cashback card is not treated as an error. The user is sent to card
        // registration with the same phone.
        if ((error as? ApiErrorException)?.status == Status.CASH_BACK_CARD_NOT_FOUND) {
            router.navigateTo(CardRegistrationActivityScreen(phone))
        } else {
            viewState.showMsg(ApiResult.fromThrowable(error).messageId)
            Logger.e(error)
        }
    }

    fun onRegisterClick() {
        analytics.sendUnregisteredCertificatesClick()
        router.navigateTo(WebPageScreen(ClientKey.registrationTitle, rm.getString(ClientKey.registrationUrl)))
    }

    fun onLoginClick() {
        val token = regUseCase.getAuthToken()
        // With no stored token the user goes to offers. Otherwise the token is used as the phone
        // for trustedAuth.
        if (token.isNullOrEmpty()) {
            router.navigateTo(OffersScreen())
        } else {
            authenticateByPhone(token)
        }
    }

    fun onSkipClick() {
        analytics.sendUnregisteredPartnersClick()
        router.navigateTo(HistoryScreen())
    }
}
