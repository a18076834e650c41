/*
 * Runs the card registration form. It holds the chosen birth date and the agreement flag, checks
 * name, date, email and agreement in that order, and only then calls register. On first attach it
 * decides whether the agreement is shown, may prefill the phone field and focuses the first name.
 * Progress is shown while the request runs. Success finishes the router chain, and failure shows
 * an error code and logs it.
 */
package ru.lorririx.cashback.ui.registration

import app.ui.cardregistration.CardRegistrationView
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import org.threeten.bp.LocalDate
import ru.lorririx.cashback.R.string as ClientKey
import app.result.Result
import ru.lorririx.cashback.source.db.UserInfo
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import io.reactivex.android.schedulers.AndroidSchedulers
import cashback.screens.AgreementScreen
import app.cashback.RegistrationInteractor
import util.Validators
import util.formatDate

@InjectViewState
class CardRegistrationPresenter @Inject constructor(
    private val regUseCase: RegistrationInteractor,
    private val router: Router
) : BasePresenter<CardRegistrationView>() {

    /**
     * Stays null until onDateSet runs. onSubmit refuses to register while it is null.
     */
    private var birthDate: LocalDate? = null
    /**
     * Written by updateFormState on first attach and later by setAgreementAccepted from the view.
     */
    private var agreementAccepted: Boolean = false

    private fun onRegistrationStart(disposable: Disposable) {
        viewState.showProgress(true)
    }

    private fun onRegistrationEnd() {
        viewState.showProgress(false)
    }

    private fun onRegistrationSuccess(info: UserInfo) {
        router.finishChain()
    }

    private fun onRegistrationError(error: Throwable) {
        // Result.toErrorType maps the throwable to an error type whose code is passed to the view.
        viewState.showMessage(Result.toErrorType(error).code)
        Timber.e(error)
    }

    private fun updateFormState() {
        // A null phone and an empty phone both count as having none.
        val hasTrustedPhone = !regUseCase.getTrustedPhone().isNullOrEmpty()

        viewState.setAgreementVisible(hasTrustedPhone)
        // Without a trusted phone the agreement is not shown, so it counts as accepted
        agreementAccepted = !hasTrustedPhone
    }

    private fun register(firstName: String, email: String) {
        // Formats the date as dd.MM.yyyy, so 5 March 1990 becomes "05.03.1990". If formatting
        // yields null, no request is made.
        birthDate.formatDate(BIRTH_FORMAT)?.let {
            addDisposable(regUseCase.register(firstName, email, it)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRegistrationStart(it) }
                .doAfterTerminate { onRegistrationEnd() }
                .subscribe({ onRegistrationSuccess(it) }, { onRegistrationError(it) }))
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // This must run before any submit so that agreementAccepted matches whether a trusted
        // phone exists.
        updateFormState()

        val deviceKey = regUseCase.getDeviceKey()
        if (Validators.isValidEmail(deviceKey)) {
            viewState.setPhone(deviceKey)
        }
        viewState.focusFirstName()
    }

    fun setAgreementAccepted(accepted: Boolean) {
        agreementAccepted = accepted
    }

    fun onAgreementClick() {
        router.navigateTo(AgreementScreen(PolicyType.BMS_AGREEMENT_PROGRAM))
    }

    fun onBackgroundClick() {
        viewState.hideKeyboard()
    }

    fun onDateClick() {
        viewState.showDatePicker(birthDate)
    }

    fun onDateDialogDismiss() {
        viewState.dismissDatePicker()
    }

    fun onDateSet(year: Int, month: Int, day: Int) {
        // For example, month 0 from the picker becomes month 1, January.
        birthDate = LocalDate.of(year, /* monthOfYear as a 1-based number */month + 1, day)
        viewState.setName(birthDate.formatDate(BIRTH_FORMAT))
    }

    fun onSubmit(firstName: String, email: String) {
        // The checks run in order, so only the first failing rule shows a message. A blank name
        // such as "  " is reported even if the email is also invalid.
        when {
            firstName.isBlank() -> viewState.showMessage(ClientKey.emptyNameError)
            birthDate == null -> viewState.showMessage(ClientKey.emptyBirthDateError)
            !Validators.isValidEmail(email)  -> viewState.showMessage(ClientKey.invalidEmailError)
            !agreementAccepted -> viewState.showMessage(ClientKey.agreementNotAcceptedError)
            else ->  register(firstName, email)
        }
    }

    companion object {
        private const val BIRTH_FORMAT = "dd.MM.yyyy"
    }
}
