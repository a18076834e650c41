/*
 * Presenter for one card's detail screen: it shows the card's info and operations and handles
 * removing, unblocking and replenishing the card. Every request uses the id of the card field, so
 * updateCard must set a real card first. onStart loads the wallet balance. checkPassesAvailable
 * later passes that balance to the embedded MainPresenter's payment dialog before opening a
 * replenish screen. Removal takes two steps: showRemoveDialog posts a confirm dialog tagged with
 * request code 2, and onActivityResult runs removeCard only when that code returns with RESULT_OK.
 */
package dalrelix

import android.app.Activity
import android.content.Intent
import app.auth.AuthInteractor
import app.auth.CardInteractor
import app.auth.WalletInteractor
import app.cards.mapper.CardInfoMapper
import app.cards.mapper.CardOperationMapper
import app.dialog.DialogFactory
import app.main.MainPresenter
import app.nav.DialogLaunchData
import app.nav.Screen
import app.operations.OperationsPresenter
import app.util.EmptyConsumer
import app.util.ResourceHelper
import com.google.android.gms.wallet.PaymentsClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import javax.inject.Inject
import paging.Page
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Card
import viewdata.OperationViewData
import viewdata.ReplenishViewData

class CardDetailsPresenter
@Inject constructor(
    authInteractor: AuthInteractor,
    private val cardsInteractor: CardInteractor,
    private val mainInteractor: WalletInteractor,
    private val rm: ResourceHelper,
    gPayClient: PaymentsClient
) : OperationsPresenter(authInteractor) {

    companion object {
        private const val REMOVE_CARD_REQUEST_CODE = 2
    }

    // The MainPresenter is built here from the injected dependencies instead of being injected
    // itself. It is registered through addChild in init.
    private val passInteractor = MainPresenter(
        authInteractor,
        mainInteractor,
        gPayClient,
        rm
    )

    private val replenishMapper: CardInfoMapper = CardInfoMapper(rm)

    private val operationMapper: CardOperationMapper = CardOperationMapper()

    // Holds a default Card until updateCard replaces it, so requests made before then use the
    // default card's id.
    private var card: Card = Card()
    // This stays null until loadBalance succeeds in onStart. Errors are swallowed, so the pass
    // dialog may receive null.
    private var balance: Balance? = null

    init {
        addChild(passInteractor)
    }

    // When the resource flag is set, next becomes the payment dialog's callback instead of running
    // at once. Otherwise it runs immediately.
    private fun checkPassesAvailable(next: () -> Unit) {
        if (rm.getBoolean(R.bool.card_passes_from_recurrent_card)) {
            passInteractor.showPaymentDialog(balance, R.string.replenish_pass_empty_card_dlg_msg) {
                next.invoke()
            }
        } else {
            next.invoke()
        }
    }

    private fun removeCard() {
        // The progress indicator is shown on subscribe and hidden on terminate, so it is hidden
        // after both success and error.
        val removeCard = cardsInteractor.removeCard(card.id)
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread())

        executeExclusively(
            removeCard,
            Action {
                // After success, a toast is posted and clearIntents is called.
                toasts.postValue(rm.getString(R.string.card_removed_label))
                clearIntents()
            }
        )
    }

    // Each page is mapped to view data and then sorted newest first. For example, a page with
    // dates d1 < d2 comes out as [d2, d1]. Only items within one page are sorted, not the whole
    // list.
    override fun fetchOperations(page: Page): Observable<List<OperationViewData>> =
        cardsInteractor.getCardOperations(card.id, page.nextPage, page.limit).map(operationMapper::toOperationItems)
            .map { it.sortedWith(OperationDateComparator()) }

    override fun fetchCardInfo(): Observable<ReplenishViewData> =
        cardsInteractor.getCard(card.id).map { replenishMapper.mapCard(it) }

    fun updateCard(card: Card?) {
        // A null card is ignored.
        card?.let {
            this.card = it
            // The card info is posted straight from the given object without a fetch, and
            // onManualRefresh then reloads the screen.
            cardInfoLiveData.postValue(replenishMapper.mapCard(it))
            onManualRefresh()
        }
    }

    fun showRemoveDialog() {
        val dialog = DialogFactory.ConfirmDialogBuilder()
            .setMessageRes(R.string.card_removed_dlg_message)
            .setOkButtonRes(android.R.string.ok)
            .setCancelButtonRes(android.R.string.no)
            .build()
        // Request code 2 is what onActivityResult checks to decide that the confirmation should
        // remove the card.
        dialogEvents.postValue(DialogLaunchData(dialog, "remove_dlg", REMOVE_CARD_REQUEST_CODE))
    }

    // On success, a message dialog is shown. Errors go to errorConsumer, and progress is hidden in
    // both cases.
    fun unblockCard() = execute {
        cardsInteractor.unblockCard(card.id)
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val dialog = DialogFactory.MessageDialogBuilder()
                        .setMessageRes(R.string.card_request_label)
                        .build()
                    dialogEvents.postValue(DialogLaunchData(dialog, "unblock_dlg"))
                },
                errorConsumer
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REMOVE_CARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            removeCard()
        } else {
            // Other request codes, and a cancelled remove dialog, fall through to the parent
            // presenter.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()
        execute {
            // Errors go to EmptyConsumer, so a failed load leaves balance unchanged.
            mainInteractor.loadBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { balance = it },
                    EmptyConsumer()
                )
        }
    }

    override fun onOperationsLoadMore() {
        navigateTo(Screen.ChooseCardScreen)
    }

    override fun onCardRefreshRequested() {
        // Both replenish paths pass through checkPassesAvailable: the card refresh hook opens the
        // cash replenish screen, and the retry hook opens the pass replenish screen.
        checkPassesAvailable { navigateTo(Screen.CardReplenishCashScreen(card.id)) }
    }

    override fun onOperationsRetry() {
        checkPassesAvailable { navigateTo(Screen.CardReplenishPassScreen(card.id)) }
    }
}
