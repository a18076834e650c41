/*
 * Base presenter for the operations screen: it polls card info every five minutes while started,
 * and it pages operations as the list scrolls. Subclasses supply fetchOperations and
 * fetchCardInfo, and results land in LiveData that OperationsActivity2 observes. A first-page load
 * replaces the accumulated operation list, while later pages append to it. Every stream routes its
 * errors through ErrorConsumer.
 */
package app.operations

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import app.auth.AuthInteractor
import app.ui2.AuthViewModel
import paging.LoadingCondition
import paging.LoadingConsumer
import paging.OnScrollListener
import paging.Page
import paging.PageLoader
import app.util.SingleLiveEvent

import viewdata.OperationViewData
import viewdata.ReplenishViewData
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class OperationsPresenter(authInteractor: AuthInteractor) : AuthViewModel(authInteractor), OnScrollListener {

    /**
     * Holds the current polling subscription so it can be replaced on refresh and disposed on
     * stop.
     */
    private var pollingDisposable: Disposable? = null

    @JvmField protected val cardInfoLiveData = MutableLiveData<ReplenishViewData>()
    private val operationsLiveData = MutableLiveData<List<OperationViewData>>()
    private val loadMoreEvent = SingleLiveEvent<Unit>()
    /**
     * Accumulates every loaded page; the same list object is posted to operationsLiveData each
     * time.
     */
    private val operationsList = mutableListOf<OperationViewData>()
    private val pageState = LoadingCondition()
    private val pageController = PageLoader(pageState)


    /**
     * Polling runs only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        startPolling()
    }

    override fun onStop() {
        super.onStop()
        pollingDisposable?.dispose()
    }

    /**
     * Each page requested by the page loader raises loadMoreEvent before fetching, so the view
     * shows its progress row; the fetched items are then appended.
     */
    override fun onVisibleRangeChanged(firstVisibleItemIndex: Int, lastVisibleItemIndex: Int) =
        execute {
            pageController.observePages(firstVisibleItemIndex, lastVisibleItemIndex)
                .flatMap { page: Page ->
                    loadMoreEvent.call()
                    fetchOperations(page)
                }
                .subscribe(MoreOperationsConsumer(), ErrorConsumer())
        }

    fun getCardInfoLiveData() = cardInfoLiveData

    fun getOperationsLiveData() = operationsLiveData

    fun getLoadMoreEvent() = loadMoreEvent


    /**
     * Works like onRefresh but does not restart polling, and it raises the load-more progress
     * first.
     */
    protected fun onManualRefresh() {
        loadMoreEvent.call()
        startManualRefresh()
    }

    open fun onRefresh() {
        startPolling()
        startManualRefresh()
    }

    abstract fun onCardRefreshRequested()

    abstract fun onOperationsRetry()

    abstract fun onOperationsLoadMore()

    /**
     * Disposing first keeps a single polling stream alive; an error ends that stream until
     * startPolling runs again.
     */
    protected fun startPolling() {
        pollingDisposable?.dispose()
        pollingDisposable = fetchCardInfo()
            .repeatWhen(PollingTrigger)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ReplenishViewData> {

                override fun accept(info: ReplenishViewData) {
                    cardInfoLiveData.postValue(info)
                }

            }, ErrorConsumer())
    }


    private fun startManualRefresh() =
        execute {
            pageController.loadFirstPage()
                .flatMap(this::fetchOperations)
                .subscribe(OperationsConsumer(), ErrorConsumer())
        }

    protected abstract fun fetchOperations(page: Page): Observable<List<OperationViewData>>
    protected abstract fun fetchCardInfo(): Observable<ReplenishViewData>


    /**
     * Replaces the list with a freshly loaded first page.
     */
    private inner class OperationsConsumer : LoadingConsumer<List<OperationViewData>>(pageState, { operations: List<OperationViewData> ->
        hideProgress()
        operationsList.clear()
        operationsList.addAll(operations)
        operationsLiveData.postValue(operationsList)
    })

    private inner class MoreOperationsConsumer : LoadingConsumer<List<OperationViewData>>(pageState, { operations: List<OperationViewData> ->
        hideProgress()
        operationsList.addAll(operations)
        operationsLiveData.postValue(operationsList)
    })

    private inner class ErrorConsumer : LoadingConsumer<Throwable>(pageState, { t ->
        hideProgress()
        // Errors from every stream hide progress and are then forwarded to errors.
        errors.postValue(t)
    })

    companion object {
        // Resubscribes to the card info every five minutes
        private object PollingTrigger : Function<Observable<Any>, ObservableSource<*>> {
            /**
             * The completion stream t is not used, so resubscription follows the timer alone,
             * which fires after five minutes and then repeats.
             */
            override fun apply(t: Observable<Any>): ObservableSource<*> = Observable
                .timer(5L, TimeUnit.MINUTES)
                .repeat()
        }
    }
}
