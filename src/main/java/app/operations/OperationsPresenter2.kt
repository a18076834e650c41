/*
 * Supplies the operations screen with data: history pages mapped into operation rows, and a header
 * built from balance, wallet types and the current user. While the presenter is started it listens
 * to push events and calls startPolling when a balance update or a matching screen event arrives.
 * onStart subscribes and onStop disposes, so each subscription lives for one start-stop cycle. The
 * last balance passed to onBalanceLoaded is kept so that card-refresh requests can open the cash
 * replenish screen for its cash wallet, and several base-class hooks are redirected to navigation.
 */
package app.operations

import app.auth.AuthInteractor
import app.auth.NewsHistoryInteractor
import app.auth.WalletInteractor
import app.nav.Screen
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import javax.inject.Inject
import paging.Page
import push.PushEventRelay
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.PushEvent
import ru.lorririx.volga.model.WalletType
import ru.lorririx.volga.model.auth.AccountEntity
import viewdata.OperationViewData
import viewdata.ReplenishViewData
import wallet.mapper.OperationItemMapper
import wallet.mapper.WalletScreenMapper

class OperationsPresenter2 @Inject constructor(
    authInteractor: AuthInteractor,
    private val historyInteractor: NewsHistoryInteractor,
    private val mainInteractor: WalletInteractor,
    private val pushEventBus: PushEventRelay,
    rm: ResourceHelper,
) : OperationsPresenter(authInteractor) {

    /**
     * Set only by onBalanceLoaded; it stays null until then, which makes onCardRefreshRequested do
     * nothing.
     */
    private var balance: Balance? = null
    private val replenishMapper = WalletScreenMapper(rm)
    private val passMapper = OperationItemMapper(rm)
    private var balanceSubscription: Disposable? = null

    /**
     * Left empty, so requests for further pages do nothing here.
     */
    override fun onOperationsLoadMore() {}

    private fun subscribeToPushEvents() {
        balanceSubscription = pushEventBus.observe()
            .filter(PushEventFilter)
            .subscribe(
                Consumer { startPolling() },
                PushErrorConsumer
            )
    }

    override fun onOperationsRetry() {
        navigateTo(Screen.ReplenishPassScreen)
    }

    override fun fetchOperations(page: Page): Observable<List<OperationViewData>> {
        return historyInteractor.loadOperations(page)
            .map { passMapper.toItems(it) }
    }

    override fun fetchCardInfo(): Observable<ReplenishViewData> {
        // combineLatest emits only after all three sources have emitted once, then rebuilds the
        // header whenever any of them emits again, using the latest values of the others.
        return Observable.combineLatest(
            mainInteractor.loadBalance(),
            mainInteractor.loadWalletTypes(),
            authInteractor.currentUser.toObservable(),
            Function3<Balance, List<WalletType>, AccountEntity, ReplenishViewData> { balance, walletTypes, account ->
                replenishMapper.toScreen(
                    account.phone,
                    balance,
                    walletTypes
                )
            }
        )
    }

    fun onBalanceLoaded(balance: Balance?) {
        this.balance = balance
        // Publishes an interim header with no phone and no wallet types before the refresh call.
        cardInfoLiveData.value = replenishMapper.toScreen("", balance, emptyList())
        onManualRefresh()
    }

    fun onAddCardClick() {
        navigateTo(Screen.TalleVelScreen)
    }

    override fun onStart() {
        super.onStart()
        subscribeToPushEvents()
    }

    override fun onStop() {
        super.onStop()
        balanceSubscription?.dispose()
    }

    override fun onCardRefreshRequested() {
        // Nothing happens when no balance has been loaded or the balance has no cash wallet.
        balance?.cashWallet?.let {
            navigateTo(Screen.ReplenishCashScreen(it.id))
        }
    }

    private object PushEventFilter : Predicate<PushEvent> {
        public override fun test(t: PushEvent): Boolean {
            // && binds tighter than ||, so this passes every UpdateBalanceEvent and only those
            // ScreenEvents whose deepScreen is "SCHOOL_PHOTO".
            return t is PushEvent.ScreenEvent && t.deepScreen == "SCHOOL_PHOTO" || t is PushEvent.UpdateBalanceEvent
        }
    }

    // Errors from the push event stream are ignored
    private object PushErrorConsumer : Consumer<Throwable> {
        /**
         * Swallowing the error still ends the subscription, because RxJava terminates a stream
         * after onError, so no further push events trigger polling until the next onStart.
         */
        public override fun accept(t: Throwable) {
        }
    }
}
