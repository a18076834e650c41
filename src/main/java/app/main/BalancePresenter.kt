/*
 * Loads the balance and the card list together, sorts the cards by id and publishes mapped view
 * data through LiveData. Once a refresh completes, each card is re-fetched by id every five
 * minutes and its item is replaced in place. When authorised, balance-update push events trigger a
 * full refresh. The navigation methods read the cached balance and cards, so they do nothing until
 * the first load succeeds.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.CardInteractor
import app.auth.HomeInteractor
import app.auth.WalletInteractor
import app.nav.Screen
import app.support.AnalyticsReporter
import app.ui2.LoginViewModel
import app.util.EmptyConsumer
import app.util.ResourceHelper
import balance.BalanceMapper
import balance.CardMapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import balance2.BalanceViewData
import balance2.CardViewData
import push.PushEventRelay
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.ui.main.widget.MainServicesView.ServiceItem

class BalancePresenter @Inject constructor(
        authInteractor: AuthInteractor,
        private val interactor: WalletInteractor,
        private val cardsInteractor: CardInteractor,
        private val settingsInteractor: HomeInteractor,
        private val balanceMapper: BalanceMapper,
        private val analytics: AnalyticsReporter,
        private val cardsMapper: CardMapper,
        private val pushEventBus: PushEventRelay,
        private val rm: ResourceHelper
) : LoginViewModel(authInteractor) {

    companion object {
        /**
         * Minutes between card polls. It is internal so that RepeatEveryFiveMinutes can read it.
         */
        internal const val CARDS_UPDATE_INITIAL_TIMEOUT_MINUTES = 5L
    }

    private var pushSubscription: Disposable? = null
    private var balance: Balance? = null
    private var cardsSubscription: Disposable? = null
    val balanceLiveData = MutableLiveData<BalanceViewData>()
    val cardsLiveData = MutableLiveData<List<CardViewData>>()
    val servicesLiveData = MutableLiveData<List<ServiceItem>>()
    private var cards = emptyList<Card>()
    /**
     * The same list instance is refilled and reassigned to cardsLiveData, so polled updates line
     * up with the current sorted cards.
     */
    private val cardItems = ArrayList<CardViewData>()

    private fun loadCards(): Observable<List<Card>> {
        return if (rm.getBoolean(R.bool.cads_enable)) {
            cardsInteractor.getCards()
        } else {
            // With cards disabled, one empty list is emitted so that combineLatest still gets a
            // value from this source.
            Observable.just(emptyList())
        }
    }

    private fun loadServices() {
        launchAction {
            settingsInteractor.getBmsMainSetting()
                    .subscribe({ needBms ->
                        servicesLiveData.value = rm
                                .getStringArray(R.array.service_elements)
                                .filter { needBms || it != ServiceItem.BMS.name }
                                .map { ServiceItem.valueOf(it) }
                    }, EmptyConsumer())
        }
    }

    private fun applyBalanceAndCards(balance: Balance, cards: List<Card>) {
        this.balance = balance
        this.cards = cards.sortedWith(CardIdComparator())
        // The list is cleared rather than replaced, so index lookups in subscribeCardUpdates hit
        // the new contents.
        cardItems.clear()
        cardItems.addAll(cardsMapper.mapCards(this.cards))
        balanceLiveData.value = balanceMapper.buildSummary(balance)
        cardsLiveData.value = cardItems
    }

    private fun subscribePushEvents() {
        // Disposing first keeps repeated onAuthorised calls from stacking subscriptions.
        pushSubscription?.dispose()
        pushSubscription = pushEventBus.observe()
                .filter(UpdateBalanceFilter)
                .subscribe({ refreshBalanceAndCards() }, EmptyConsumer())
    }

    // Periodically reloads every card and replaces its item in the list.
    private fun subscribeCardUpdates() {
        // A new refresh restarts polling with the fresh card list.
        cardsSubscription?.dispose()
        cardsSubscription = Observable.fromIterable(cards)
                .repeatWhen(RepeatEveryFiveMinutes)
                .flatMap { cardsInteractor.getCard(it.id) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updatedCard ->
                    val index = cardItems.indexOfFirst { it.id == updatedCard.id }
                    // A card missing from the list gives an index of -1, and that update is
                    // dropped.
                    if (index in cardItems.indices) {
                        cardItems[index] = cardsMapper.mapCard(updatedCard)
                        // The same list is reassigned only to notify observers.
                        cardsLiveData.value = cardItems
                    }
                }, EmptyConsumer())
    }

    private fun refreshBalance() = execute {
        // Only the app config is synced here, and its result is discarded; neither the balance nor
        // the cards are reloaded.
        settingsInteractor.syncAppConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyAction, EmptyConsumer())
    }

    fun refreshBalanceAndCards() = execute {
        // combineLatest waits until both sources have emitted. Polling starts in the completion
        // callback, so it runs only after both sources complete; an error goes to errorConsumer
        // and polling does not start.
        Observable.combineLatest(interactor.loadBalance(), loadCards(), BalanceCardsCombiner)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { hideProgress() }
                .subscribe({ persons ->
                    applyBalanceAndCards(persons.first, persons.second)
                }, errorConsumer) { subscribeCardUpdates() }
    }

    private fun addMobileCard() = executeExclusively(interactor.addCardWallet()
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread()), Consumer {
        // The returned URL opens in a web screen that has no fallback.
        navigateTo(Screen.WebRedirectScreen.WebRedirectNoFallbackScreen(it.url))
    })

    fun selectCard(cardId: String) {
        // An unknown id yields null, so nothing happens.
        val card = cards.firstOrNull { it.id == cardId }
        card?.apply {
            navigateTo(Screen.CardOperationsScreen(this))
        }
    }

    fun openBalance() {
        balance?.apply {
            navigateTo(Screen.MobileCardOperationsScreen(this))
        }
    }

    fun onServiceClick(serviceItem: ServiceItem) {
        // The analytics event is logged before navigation, and only when the item defines one.
        serviceItem.analyticsEvent?.let { analytics.logEvent(it) }
        navigateTo(serviceItem.destinationFactory(rm.resources))
    }

    fun openBalanceDetails() {
        balance?.apply {
            navigateTo(Screen.OperationsScreen(this))
        }
    }

    override fun onCleared() {
        super.onCleared()
        pushSubscription?.dispose()
        cardsSubscription?.dispose()
    }

    /**
     * Balance and cards are not loaded here; they load only through refreshBalanceAndCards.
     */
    override fun onStart() {
        super.onStart()
        loadServices()
        refreshBalance()
    }

    override fun onAuthorised() {
        subscribePushEvents()
    }

    fun openMainScreen() {
        // The flag chooses between adding a mobile card and opening the balance operations.
        if (rm.getBoolean(R.bool.mobile_only_cards_mode))
            addMobileCard()
        else openBalanceDetails()
    }

}
