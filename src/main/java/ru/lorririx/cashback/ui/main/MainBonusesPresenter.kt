/*
 * Drives the bonuses screen: it loads the balance and a barcode from the interactor, shows the
 * barcode in one of two formats, and runs a two-minute countdown that reloads both when it wraps.
 * startTimers schedules the first load and starts a timer whose ticks reach the view only once
 * currentBarcode is set. stopTimers calls clear and resets the timer. A FORBIDDEN bonuses error
 * falls back to the stored card number, stops the countdown and opens a dialog; its logout path
 * clears registration and makes the terms screen the new root.
 */
package ru.lorririx.cashback.ui.main

import analytics.AnalyticsDispatcher
import app.result.Result
import app.bonuses.MainBonusesView
import com.google.zxing.BarcodeFormat
import ru.lorririx.cashback.R.string as ClientKey
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlin.math.abs
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.HistoryScreen
import cashback.screens.ProfileScreen
import cashback.screens.SupportScreen
import cashback.screens.TermsScreen
import cashback.screens.WebPageScreen
import timber.log.Timber
import timer.CountdownTimer
import app.cashback.CashBackInteractor
import app.cashback.RegistrationInteractor
import util.ResourceProvider
import java.util.Locale

@InjectViewState
class MainBonusesPresenter @Inject constructor(
        private val useCase: CashBackInteractor,
        private val registerUseCase: RegistrationInteractor,
        private val router: Router,
        private val analytics: AnalyticsDispatcher,
        private val rm: ResourceProvider
) : BasePresenter<MainBonusesView>() {

    /**
     * The array order sets the cycle used by switchFormat, and index 0 means QR is shown first.
     */
    private val formats = arrayOf(BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417)
    private var currentFormatIndex = 0

    private val timerServices = CountdownTimer()
    /**
     * Null until a barcode load succeeds or the stored card number is used; it gates both timer
     * ticks and format redraws.
     */
    private var currentBarcode: String? = null

    // Phase of the current two-minute cycle: 0 or ±1
    private val minutePhase: Long
        get() = (System.currentTimeMillis() / 1000 / 60 % 60 - 1) % 2
    /**
     * Always in 1..60 because the second of the minute is 0..59, and it equals 60 only during the
     * first second of a minute.
     */
    private val secondsToNextMinute: Long
        get() = 60 - System.currentTimeMillis() / 1000 % 60

    private fun loadBonuses() {
        addDisposable(
                useCase.bonuses
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ viewState.showBonuses(it.balance, it.amount) }, {
                            val errorType = Result.toErrorType(it)
                            when (errorType) {
                                // The card number is shown with a blank clock, and the timer reset
                                // means no ticks or reloads run until startTimers is called again;
                                // the dialog opens even when no card number is stored.
                                ApiStatus.FORBIDDEN -> {
                                    val barcode = useCase.cardNum
                                    if (barcode != null) {
                                        currentBarcode = barcode
                                        viewState.showBarcode(barcode, formats[currentFormatIndex])
                                        viewState.showTime("")
                                        timerServices.reset()
                                    }
                                    viewState.showDialog()
                                }
                                else -> {
                                    viewState.showMessage(errorType.code)
                                    Timber.e(it)
                                }
                            }
                        })
        )
    }

    private fun loadBarcode() {
        addDisposable(
                useCase.getBarcode()
                        .doOnSubscribe { viewState.showProgress(true) }
                        .doAfterTerminate { viewState.showProgress(false) }
                        .subscribe({ result ->
                            if (result.isSuccess) {
                                // A failed result, or a success holding null, leaves the shown
                                // barcode unchanged.
                                result.getOrNull()?.let {
                                    currentBarcode = it
                                    viewState.showBarcode(it, formats[currentFormatIndex])
                                }
                            }
                        }, {
                            val errorType = Result.toErrorType(it)
                            viewState.showMessage(errorType.code)
                            Timber.e(it)
                        })
        )
    }

    private fun tickTimer() {
        // minutePhase is 1 when the minute of the hour is even, including 0 where -1 % 2 stays -1,
        // and 0 when it is odd, so minute 14 gives 1 and minute 15 gives 0.
        val minutes = abs(minutePhase)
        val seconds = abs(secondsToNextMinute)
        viewState.showTime(formatTime(minutes, seconds))
        // True only in the first second of an even minute, when the clock reads 01:59; the reload
        // runs only if a tick lands inside that second.
        if (minutes == 1L && seconds == 60L) {
            post {
                loadBonuses()
                loadBarcode()
            }
        }
    }

    private fun formatTime(minutes: Long, seconds: Long): String {
        // Subtracting one maps the 1..120 range onto 0..119: minutes 1 and seconds 60 give 119,
        // shown as 01:59, and minutes 0 and seconds 1 give 00:00.
        val total = (minutes * 60 + seconds) - 1
        val minutes = total / 60
        val seconds = total % 60

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    fun switchFormat() {
        // Wraps back to 0 after the last format, so repeated calls alternate QR_CODE and PDF_417.
        currentFormatIndex += 1
        if (currentFormatIndex >= formats.size) {
            currentFormatIndex = 0
        }
        currentBarcode?.let {
            viewState.showBarcode(it, formats[currentFormatIndex])
        }
        analytics.sendQrClick()
    }

    fun openBalance() {
        analytics.sendCertificatesClick()
        router.navigateTo(WebPageScreen(ClientKey.BALANCE_PAGE_TITLE, rm.getString(ClientKey.BALANCE_PAGE_URL)))
    }

    fun openFaq() {
        analytics.sendInfoClick()
        router.navigateTo(ProfileScreen())
    }

    fun openSupport() {
        analytics.sendShareClick()
        router.navigateTo(SupportScreen())
    }

    fun openRules() {
        analytics.sendPartnersClick()
        router.navigateTo(HistoryScreen())
    }

    fun startTimers() {
        // The delayed post makes the first loads happen only once, and later reloads come only
        // from tickTimer.
        postDelayedOneTime {
            loadBarcode()
            loadBonuses()
        }
        // Ticks are dropped until a barcode exists, so the clock stays empty before the first
        // successful load.
        timerServices.startInfinite {
            if (currentBarcode != null) {
                post { tickTimer() }
            }
        }
    }

    fun stopTimers() {
        clear()
        timerServices.reset()
    }

    fun logout() {
        viewState.hideDialog()
        registerUseCase.clearRegistration()
        router.newRootScreen(TermsScreen())
    }
}
