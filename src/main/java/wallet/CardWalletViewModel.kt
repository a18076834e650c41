/*
 * Backs a card-wallet screen by supplying paged operation history and card info to the
 * OperationsPresenter base, and by handling card removal and addition. Removal takes two steps:
 * showRemoveCardDialog posts a confirm dialog tagged with REQ_REMOVE_CARD, and a RESULT_OK for
 * that code makes onActivityResult call removeCard. removeCard needs a balance already passed to
 * updateBalance. Adding reuses the load-more hook to request a card wallet and navigate to its
 * redirect URL, and both card actions run through executeExclusively with progress shown while
 * subscribed.
 */
package wallet

import android.app.Activity
import android.content.Intent
import app.auth.AuthInteractor
import app.auth.NewsHistoryInteractor
import app.auth.WalletInteractor
import app.balance.WalletBalanceMapper
import app.dialog.DialogFactory
import app.nav.DialogLaunchData
import app.nav.Screen
import app.operations.OperationsPresenter
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import paging.Page
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import viewdata.OperationViewData
import viewdata.ReplenishViewData
import wallet.mapper.OperationItemMapper

class CardWalletViewModel @Inject constructor(
    authInteractor: AuthInteractor,
    private val historyInteractor: NewsHistoryInteractor,
    private val mainInteractor: WalletInteractor,
    private val resourceManager: ResourceHelper
) :
        OperationsPresenter(authInteractor) {

    /**
     * Set only by updateBalance; removeCard reads the card wallet from it.
     */
    private var balance: Balance? = null
    /**
     * Maps a balance to ReplenishViewData; used by fetchCardInfo and updateBalance.
     */
    private val operationMapper = WalletBalanceMapper(resourceManager)
    /**
     * Maps loaded operation pages to list items in fetchOperations.
     */
    private val balanceMapper = OperationItemMapper(resourceManager)

    override fun fetchOperations(page: Page): Observable<List<OperationViewData>> {
        return historyInteractor
                .loadOperations(page)
                .map { balanceMapper.toItems(it) }
    }

    override fun fetchCardInfo(): Observable<ReplenishViewData> {
        return mainInteractor
                .loadBalance()
                .map { operationMapper.mapBalance(it) }
    }


    /**
     * Accepts null and remaps the card info immediately from the given value, then triggers a
     * manual refresh.
     */
    fun updateBalance(balance: Balance?) {
        this.balance = balance
        cardInfoLiveData.value = operationMapper.mapBalance(balance)
        onManualRefresh()
    }

    fun showRemoveCardDialog() {
        val dialog = DialogFactory.ConfirmDialogBuilder()
                .setMessageRes(R.string.card_removed_dlg_message)
                .setOkButtonRes(android.R.string.ok)
                .setCancelButtonRes(android.R.string.cancel)
                .build()

        // The request code lets onActivityResult recognize the confirmation.
        dialogEvents.value = DialogLaunchData(dialog, REMOVE_DIALOG, REQ_REMOVE_CARD)
    }

    private fun removeCard() {
        // Returns with no request and no progress when there is no balance or it has no card
        // wallet.
        val wallet = balance?.cardWallet ?: return
        val removeCard = mainInteractor.removeWallet(wallet.id)
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .observeOn(AndroidSchedulers.mainThread())

        // Progress is shown on subscribe and hidden on terminate; on success a toast is posted and
        // progress is hidden again.
        executeExclusively(removeCard, Action {
            toasts.value = resourceManager.getString(R.string.replenish_card_removed_label)
            hideProgress()
        })
    }

    override fun onCardRefreshRequested() {
    }

    /**
     * Only a confirmed removal dialog reaches removeCard; every other result goes to the base
     * class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_REMOVE_CARD && resultCode == Activity.RESULT_OK) {
            removeCard()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On success the returned url is opened in a web redirect screen.
     */
    override fun onOperationsLoadMore() {
        val addCard = mainInteractor.addCardWallet()
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .observeOn(AndroidSchedulers.mainThread())

        executeExclusively(addCard, Consumer {
            val screen = Screen.WebRedirectScreen.WebRedirectUrlScreen(it.url)
            navigateTo(screen)
        })
    }

    override fun onOperationsRetry() {
        navigateTo(Screen.ReplenishPassScreen)
    }

    companion object {
        private const val REMOVE_DIALOG = "remove_dlg"
        private const val REQ_REMOVE_CARD = 2
    }

}
