/*
 * Holds the code-entry screen's state. setPhone formats the number, starts a countdown and listens
 * for codes from the interactor's push stream. submitCode and requestSmsCode call the interactor
 * and report results through LiveData events that the fragment observes. secondsLeft is shared
 * between startTimer and the self-rescheduling tick chain.
 */
package auth2

import android.telephony.PhoneNumberUtils
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.lorririx.volga.model.auth.AccountEntity
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.SingleLiveEvent

class AuthCodePresenter @Inject constructor(private val authInteractor: AuthInteractor) : BaseViewModel2() {
    private var phone: String? = null
    private var secondsLeft = 0
    val phoneLive = MutableLiveData<String>()
    val codeLive = SingleLiveEvent<String>()
    val accountLive = SingleLiveEvent<AccountEntity>()
    val countdownLive = SingleLiveEvent<Int>()
    val smsSentLive = SingleLiveEvent<Unit>()

    fun setPhone(phone: String?) {
        this.phone = phone
        phone?.let {
            phoneLive.postValue(PhoneNumberUtils.formatNumber("+${it}", "RU"))
        }
        startTimer(30)
        observeSmsCode()
    }

    private fun observeSmsCode() {
        execute {
            // Subscription starts 800 ms after this call; each pushed code is shown at once
            // through codeLive and submitted 300 ms later on the main thread, and stream errors
            // are swallowed.
            authInteractor.getPushAuthCodes().doOnNext { codeLive.postValue(it) }
                .delay(SMS_INTERVAL, TimeUnit.MILLISECONDS)
                .delaySubscription(SMS_START_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ code -> submitCode(code) }, EmptyConsumer())
        }
    }

    fun submitCode(code: String) {
        // Without a phone set, submitting does nothing.
        phone?.let {
            showProgress()
            val single = authInteractor.authenticate(it, code)
                .observeOn(AndroidSchedulers.mainThread())
            executeExclusively(single, {
                hideProgress()
                accountLive.postValue(it)
            })
        }
    }

    private fun startTimer(seconds: Int) {
        secondsLeft = seconds
        tickCountdown()
    }

    // Publishes the remaining seconds and schedules the next tick one second later
    private fun tickCountdown() {
        countdownLive.postValue(secondsLeft)
        secondsLeft--
        execute {
            // defer reads secondsLeft when the one-second delay is subscribed; with startTimer(2)
            // the ticks post 2, 1, 0 and stop once the value read is -1, so a start of 30 posts 31
            // values.
            Single.defer { Single.just(secondsLeft) }
                .delay(1, TimeUnit.SECONDS)
                .subscribe { left -> if (left >= 0) tickCountdown() }
        }
    }

    fun requestSmsCode() {
        phone?.let {
            showProgress()
            executeExclusively(authInteractor.requestSmsCode(it)
                .observeOn(AndroidSchedulers.mainThread()), {
                // On success the fragment starts SMS user consent and the resend button is locked
                // for a fresh 60 seconds.
                smsSentLive.postValue(Unit)
                hideProgress()
                startTimer(60)
            })
        }
    }

    companion object {
        /**
         * Both values are in milliseconds.
         */
        const val SMS_INTERVAL = 300L
        const val SMS_START_DELAY = 800L

    }
}
