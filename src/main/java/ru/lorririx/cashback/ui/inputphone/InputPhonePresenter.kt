/*
 * Drives phone entry: the view reports the typed number and its validity through setPhoneData and
 * the agreement checkbox through setAgreementAccepted, and validateAndContinue checks both before
 * asking the view for SMS permission. sendPhone requests an SMS code for the number and, on
 * success, moves to the code screen; submit, retry and resend all call it.
 */
package ru.lorririx.cashback.ui.inputphone

import ru.terrakok.cicerone.Router
import inputphone.InputPhoneView
import app.cashback.RegistrationInteractor
import io.reactivex.Observable
import javax.inject.Inject
import moxy.InjectViewState
import permissions.PermissionHelper
import ru.lorririx.cashback.R.string as ClientKey
import app.result.Result
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import cashback.screens.AgreementScreen
import cashback.screens.PhoneCodeScreen

@InjectViewState
class InputPhonePresenter @Inject constructor(
        private val cashBackUseCase: RegistrationInteractor,
        private val permissionsHelper: PermissionHelper,
        private val router: Router
) : BasePresenter<InputPhoneView>() {

    /**
     * Stored without the country prefix; validPhone adds it.
     */
    private var phone: String? = null
    private var phoneValid : Boolean = false
    private var agreementAccepted : Boolean = false

    fun setAgreementAccepted(accepted: Boolean) {
        agreementAccepted = accepted
    }

    fun openAgreement() {
        router.navigateTo(AgreementScreen(PolicyType.BMS_AGREEMENT_PROGRAM))
    }

    fun onBackgroundClick() {
        viewState.hideKeyboard()
    }

    fun onSubmitClick() {
        sendPhone()
    }

    private fun sendPhone() {
        val d = cashBackUseCase
                .sendSmsCode(validPhone)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showProgress(true) }
                .doFinally { viewState.showProgress(false) }
                .subscribe(
                        {
                            viewState.hideKeyboard()
                            // Passes the prefixed number, the same one the code was sent to.
                            router.navigateTo(PhoneCodeScreen(validPhone))
                        },
                        {
                            viewState.showMessage(Result.toErrorType(it).code)
                            timber.log.Timber.e(it)
                        })
        addDisposable(d)
    }

    /**
     * Hands the permission request straight to PermissionHelper and returns its stream of
     * RxPermissions results.
     */
    fun requestPermission(permissionName: String): Observable<com.tbruyelle.rxpermissions2.Permission> {
        return permissionsHelper.request(permissionName)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.focusPhoneField()
    }


    fun validateAndContinue(){
        when{
            // Phone validity is checked first, so if both checks fail only invalidPhone is shown.
            !phoneValid -> viewState.showMessage(ClientKey.invalidPhone)
            !agreementAccepted -> viewState.showMessage(ClientKey.agreementNotAccepted)
            else -> viewState.requestSmsPermission()
        }
    }

    fun onRetryClick() {
        sendPhone()
    }

    fun onResendClick() {
        sendPhone()
    }

    fun setPhoneData(valid: Boolean, phone: String) {
        phoneValid = valid
        this.phone = phone
    }

    /**
     * Prefixes "7" to the stored digits, e.g. phone "9001234567" gives "79001234567".
     */
    private val validPhone : String get() = "7$phone"
}
