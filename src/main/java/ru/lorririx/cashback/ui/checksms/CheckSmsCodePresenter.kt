/*
 * Drives the SMS confirmation screen. setPhone stores the number and starts a two-minute resend
 * countdown. confirmCode and resendCode then use that number to call RegistrationInteractor. Both
 * take the result on the main thread and report failures through showMessage. A confirmed code
 * ends the navigation chain. An unknown card opens phone verification. setPhone must run before
 * confirmCode or resendCode, or reading the lateinit phone throws.
 */
package ru.lorririx.cashback.ui.checksms

import analytics.AnalyticsDispatcher
import ui.checksms.CheckSmsCodeView
import ru.terrakok.cicerone.Router
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.R.string as ClientKey
import app.result.Result
import ru.lorririx.cashback.source.remote.ApiErrorException
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.PhoneVerificationScreen
import timer.CountdownTimer
import app.cashback.RegistrationInteractor

@InjectViewState
class CheckSmsCodePresenter @Inject constructor(
    private val router: Router,
    private val cashBackUseCase: RegistrationInteractor,
    private val analytics: AnalyticsDispatcher
) : BasePresenter<CheckSmsCodeView>() {

    /**
     * Set only by setPhone and never changed by this class.
     */
    private lateinit var phone: String

    /**
     * A single instance that every startTimer call restarts.
     */
    private val timer = CountdownTimer()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.focusSmsCode()
    }

    fun setPhone(phone: String) {
        this.phone = phone
        startTimer()
    }

    fun hideError() {
        viewState.hideKeyboard()
    }

    /**
     * An empty code shows an error and sends no request. The progress indicator turns on at
     * subscribe. doFinally turns it off after success, error or disposal.
     */
    fun confirmCode(smsCode: String) {
        if (smsCode.isEmpty()) {
            viewState.showMessage(ClientKey.SMS_CODE_EMPTY_ERROR)
            return
        }
        val disposable = cashBackUseCase.confirmSmsCode(phone, smsCode)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showProgress(true) }
            .doFinally { viewState.showProgress(false) }
            .subscribe(
                {
                    analytics.sendRegistrationClick()
                    router.finishChain()
                },
                {
                    // A safe cast, so a failure that is not an ApiErrorException takes the generic
                    // branch below.
                    if ((it as? ApiErrorException)?.status == ApiStatus.CASH_BACK_CARD_NOT_FOUND) {
                        router.navigateTo(PhoneVerificationScreen(phone))
                    } else {
                        viewState.showMessage(Result.toErrorType(it).code)
                        timber.log.Timber.e(it)
                    }
                }
            )

        addDisposable(disposable)
    }

    /**
     * The countdown restarts before the request goes out, so it runs again even if sending fails.
     * Success does nothing more.
     */
    fun resendCode() {
        startTimer()
        val disposable = cashBackUseCase.sendSmsCode(phone)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {
                    viewState.showMessage(Result.toErrorType(it).code)
                    timber.log.Timber.e(it)
                }
            )

        addDisposable(disposable)
    }

    /**
     * reset comes before start because setPhone and resendCode both reuse the same timer. Ticks
     * and finish reach viewState only through post. For example, 75 seconds left shows as "01:15".
     */
    private fun startTimer() {
        timer.reset()
        timer.start(object : CountdownTimer.TimerCallback {
            override fun onTick(secondsLeft: Long) {
                post {
                    viewState.showTimer(formatTime(secondsLeft / 60, secondsLeft % 60))
                }
            }

            override fun onFinish() {
                post { viewState.showResendButton() }
            }
        }, 2L, TimeUnit.MINUTES)

        // Initial value: two minutes (120 seconds) as mm:ss
        viewState.showTimer(formatTime(120L / 60, 120L % 60))
    }

    /**
     * Both parts are zero-padded to two digits, so (0, 5) gives "00:05". Digits follow the default
     * locale.
     */
    private fun formatTime(minutes: Long, seconds: Long) =
        String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)

}
