/*
 * Loads the user's cashback notification settings, splits them into a push list and an email list
 * for the view, and sends a whole updated settings object whenever one flag is toggled. The last
 * loaded or toggled CashBackSubscriptions is kept in one field; each toggle copies it, replaces a
 * single flag chosen by a 1-based index, and passes the copy to updateSubscriptions, which stores
 * it and sends it through CashBackTransactionUseCase.
 */
package ru.lorririx.cashback.ui.info.subscribe

import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.R.string as ClientKey
import app.result.Result
import ru.lorririx.cashback.domain.CashBackSubscriptions
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.usecase.CashBackTransactionUseCase
import cashback.subscribe.CashBackSubscribeView
import app.subscribe.SubscribeViewData

@InjectViewState
class CashBackSubscribePresenter @Inject constructor(
    private var useCase: CashBackTransactionUseCase
)
    : BasePresenter<CashBackSubscribeView>() {

    /**
     * Holds default values until the first load succeeds, so a toggle made before then builds on
     * the defaults rather than on the loaded values.
     */
    private var subscriptions = CashBackSubscriptions()

    /**
     * This order fixes what togglePushSubscription's index means: the first item, pushAction, is
     * index 1, and operation, the fourth, is index 4.
     */
    private fun mapPushSubs(subscriptions: CashBackSubscriptions): List<SubscribeViewData> = listOf(
            SubscribeViewData(ClientKey.subscriptionActions, subscriptions.pushAction),
            SubscribeViewData(ClientKey.subscriptionNewPartners, subscriptions.pushNewPartners),
            SubscribeViewData(ClientKey.subscriptionPersonalActions, subscriptions.pushPersonalAction),
            SubscribeViewData(ClientKey.subscriptionOperations, subscriptions.operation)
    )

    /**
     * Same rule for email: in toggleEmailSubscription index 1 is emailAction, 2 is news and 3 is
     * information.
     */
    private fun mapEmailSubs(subscriptions: CashBackSubscriptions): List<SubscribeViewData> = listOf(
            SubscribeViewData(ClientKey.subscriptionActions, subscriptions.emailAction),
            SubscribeViewData(ClientKey.subscriptionNews, subscriptions.news),
            SubscribeViewData(ClientKey.subscriptionInformation, subscriptions.information)
    )

    private fun updateSubscriptions(subscriptions: CashBackSubscriptions) {
        // Kept as the new base, so the next toggle sends the other flags as they are now.
        this.subscriptions = subscriptions
        val d = useCase.updateCashBackSubscriptions(subscriptions)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({}, {})
        addDisposable(d)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val d = useCase
                .getCashBackSubscriptions()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            subscriptions = it
                            val pushSubs = mapPushSubs(it)
                            val emailSubs = mapEmailSubs(it)
                            viewState.showSubscriptions(pushSubs, emailSubs)
                        }, {
                    // Load errors become a message id through Result.toErrorType.
                    viewState.showMessage(Result.toErrorType(it).code)
                })
        addDisposable(d)
    }

    /**
     * For example, (2, false) sends a copy with news false and every other flag unchanged; an
     * index outside 1 to 3 changes no flag but still sends the current settings.
     */
    fun toggleEmailSubscription(itemIndex: Int, enabled: Boolean) {
        val updated = CashBackSubscriptions(
                subscriptions.pushAction,
                subscriptions.pushNewPartners,
                subscriptions.pushPersonalAction,
                subscriptions.operation,
                if (itemIndex == 1) enabled else subscriptions.emailAction,
                if (itemIndex == 2) enabled else subscriptions.news,
                if (itemIndex == 3) enabled else subscriptions.information
        )
        updateSubscriptions(updated)
    }

    /**
     * Same pattern over the four push flags, e.g. (4, true) turns operation on; the email flags
     * are copied unchanged.
     */
    fun togglePushSubscription(itemIndex: Int, enabled: Boolean) {
        val updated = CashBackSubscriptions(
                if (itemIndex == 1) enabled else subscriptions.pushAction,
                if (itemIndex == 2) enabled else subscriptions.pushNewPartners,
                if (itemIndex == 3) enabled else subscriptions.pushPersonalAction,
                if (itemIndex == 4) enabled else subscriptions.operation,
                subscriptions.emailAction,
                subscriptions.news,
                subscriptions.information
        )
        updateSubscriptions(updated)
    }
}
