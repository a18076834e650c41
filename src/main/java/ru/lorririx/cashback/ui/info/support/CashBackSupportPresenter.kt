/*
 * Checks a support request and, if it passes, has the view send a support email filled with the
 * user's stored details from CashBackInteractor.
 */
package ru.lorririx.cashback.ui.info.support

import app.cashback.CashBackInteractor
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.ui.BasePresenter
import app.cashback.support.CashBackSupportView
import util.ResourceProvider

@InjectViewState
class CashBackSupportPresenter @Inject constructor(
    private val mainBonusesUseCase: CashBackInteractor,
    private val rm: ResourceProvider
)
    : BasePresenter<CashBackSupportView>() {

    fun sendSupportRequest(email: String?, question: String) {
        when {
            // Only a null email is rejected; this check runs first, so with both inputs missing
            // only emailMissing is shown.
            email == null -> viewState.showMessage(ClientKey.emailMissing)
            question.isEmpty() -> viewState.showMessage(ClientKey.emptyQuestion)
            else -> {
                // Takes the last four characters of cardNum, e.g. a number ending in 4821 gives
                // "4821"; a null cardNum, like each missing field below, becomes an empty string.
                val lastDigits = mainBonusesUseCase.cardNum?.let { num -> num.substring(num.length - 4) }
                val subject = rm.getString(ClientKey.supportEmailSubject)
                val name = mainBonusesUseCase.lastName ?: ""
                val phoneNum = mainBonusesUseCase.login ?: ""
                val dob = mainBonusesUseCase.birthDate ?: ""
                viewState.sendSupportEmail(subject, email, name, phoneNum, dob, lastDigits ?: "", question)
            }
        }
    }

    fun onCloseClick() {
        viewState.hideKeyboard()
    }
}
