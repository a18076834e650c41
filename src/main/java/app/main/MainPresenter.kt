/*
 * Decides what happens when a payment is started. showPaymentDialog stores the balance, message
 * and callback, then checks authorisation. A user who is not logged in gets a dialog with result
 * code 103. A logged-in user goes through a Google Pay readiness check and a balance check, and
 * either gets the empty-balance dialog with code 102 or has the callback run. When either dialog
 * is confirmed, onActivityResult routes it: code 103 opens the auth screen, and code 102 continues
 * to the card flow. That card flow reads the stored balance, so showPaymentDialog must run first.
 */
package app.main

import android.app.Activity
import android.content.Intent
import app.auth.AuthInteractor
import app.auth.WalletInteractor
import app.dialog.DialogFactory
import app.nav.DialogLaunchData
import app.nav.Screen
import app.ui2.AuthViewModel
import app.util.EmptyConsumer
import app.util.GooglePayHelper
import app.util.ResourceHelper
import com.google.android.gms.wallet.PaymentsClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.UrlResponse

class MainPresenter(
    authInteractor: AuthInteractor,
    private val mainInteractor: WalletInteractor,
    private val gPayClient: PaymentsClient,
    private val rm: ResourceHelper
) : AuthViewModel(authInteractor) {

    companion object {
        private const val UN_AUTH_DLG_RESULT = 103
        private const val EMPTY_BALANCE_RESULT = 102
    }

    private var balance: Balance? = null
    /**
     * Default message, overwritten on each showPaymentDialog call.
     */
    private var messageResId = R.string.empty_balance_dlg_msg

    private var onCompleted: (() -> Unit)? = null

    private fun showEmptyBalanceDialog() {
        val dialog = DialogFactory.MessageDialogBuilder()
            .setMessageRes(messageResId)
            .setOkButtonRes(R.string.add_wallet_btn)
            .build()

        dialogEvents.postValue(DialogLaunchData(dialog, "empty_balance_dlg", EMPTY_BALANCE_RESULT))
    }

    private fun showUnAuthDialog() {
        val dialog = DialogFactory.MessageDialogBuilder()
            .setMessageRes(R.string.un_auth_payment_dlg)
            .setOkButtonRes(R.string.unauth_second_btn)
            .build()

        dialogEvents.postValue(DialogLaunchData(dialog, "un_auth_dlg", UN_AUTH_DLG_RESULT))
    }

    private fun checkBalance() {
        GooglePayHelper.checkReadyToPay(gPayClient) {
            // The safe call gives null when balance is null, and null is not false, so a missing
            // balance runs onCompleted. Only a balance whose isPositive returns false shows the
            // dialog.
            if (balance?.isPositive(it) == false) {
                showEmptyBalanceDialog()
            } else {
                onCompleted?.invoke()
            }
        }
    }

    private fun requestMobileUrl() {
        // Progress is shown on subscribe and hidden on either success or error. Results are moved
        // to the main thread before navigating.
        val observable = mainInteractor.addCardWallet()
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread())
        executeExclusively(observable, Consumer<UrlResponse> { response ->
            navigateTo(Screen.WebRedirectScreen.WebRedirectNoFallbackScreen(response.url))
        })
    }

    private fun proceedWithCard() {
        // In mobile-only mode a wallet URL is fetched and opened in a web redirect. Otherwise
        // OperationsScreen receives the balance stored by showPaymentDialog.
        if (rm.getBoolean(R.bool.mobile_only_cards_mode)) {
            requestMobileUrl()
        } else {
            navigateTo(Screen.OperationsScreen(balance))
        }
    }

    /**
     * Only RESULT_OK for the two dialog codes is handled here, so a cancelled dialog falls through
     * to the parent class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = when {
        requestCode == UN_AUTH_DLG_RESULT && resultCode == Activity.RESULT_OK -> {
            navigateTo(Screen.AuthScreen())
        }
        requestCode == EMPTY_BALANCE_RESULT && resultCode == Activity.RESULT_OK -> proceedWithCard()
        else -> super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Every call overwrites all three fields, so a second call before the first dialog is answered
     * replaces the earlier callback and message.
     */
    fun showPaymentDialog(
        balance: Balance?,
        messageResId: Int = R.string.empty_balance_dlg_msg,
        onCompleted: (() -> Unit)? = null
    ) {
        this.balance = balance
        this.messageResId = messageResId
        this.onCompleted = onCompleted

        launchAction {
            authInteractor.isAuthorised()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it) {
                        checkBalance()
                    } else {
                        showUnAuthDialog()
                    }
                }, EmptyConsumer())
        }
    }
}
