package ru.lorririx.cashback.ui.inputphone

import cj.f_2
import inputphone.InputPhoneView
import app.cashback.RegistrationInteractor
import io.reactivex.s_2
import javax.inject.Inject
import moxy.InjectViewState
import permissions.PermissionsHelper
import res.ClientKey
import app.result.Result
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import screens.Screens

@InjectViewState
class InputPhonePresenter @Inject constructor(
        private val cashBackUseCase: RegistrationInteractor,
        private val permissionsHelper: PermissionsHelper,
        private val router: f_2
) : BasePresenter<InputPhoneView>() {

    /**
     * Both flags start false, so validateAndContinue refuses until the view has reported the phone
     * and the agreement.
     */
    private var phone: String? = null
    private var phoneValid : Boolean = false
    private var agreementAccepted : Boolean = false

    fun setAgreementAccepted(accepted: Boolean) {
        agreementAccepted = accepted
    }

    fun openAgreement() {
        router.e(Screens.AgreementScreen(PolicyType.BMS_AGREEMENT_PROGRAM))
    }

    fun onBackClick() {
        viewState.hideKeyboard()
    }

    fun onSubmitClick() {
        sendPhone()
    }

    /**
     * Submit, retry and resend all send the same stored phone.
     */
    private fun sendPhone() {
        val d = cashBackUseCase
                .sendPhone(validPhone)
                .v(i7.a_2.c())
                .p { viewState.setLoadingVisibility(true) }
                .l { viewState.setLoadingVisibility(false) }
                .z(
                        {
                            viewState.hideKeyboard()
                            // The prefixed number is passed on, the same value that was sent.
                            router.e(Screens.CheckSmsCodeScreen(validPhone))
                        },
                        {
                            viewState.showMsg(Result.fromThrowable(it).messageId)
                            fj.a_2.a(it)
                        })
        addDisposable(d)
    }

    fun requestPermission(permissionName: String): s_2<b7.a_2> {
        return permissionsHelper.request(permissionName)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.focusPhoneField()
    }


    fun validateAndContinue(){
        // The phone is checked before the agreement, so only one message appears.
        when{
            !phoneValid -> viewState.showMsg(ClientKey.invalidPhone)
            !agreementAccepted -> viewState.showMsg(ClientKey.agreementNotAccepted)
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
     * Prepends 7 to the stored digits, e.g. "1234567890" gives "71234567890".
     */
    private val validPhone : String get() = "7$phone"
}
