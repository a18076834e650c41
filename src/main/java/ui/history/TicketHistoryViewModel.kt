/*
 * Drives the ticket history screen after login. Once authorised, it loads the first page and
 * replaces the list. As the user scrolls, it asks the page loader for further pages and appends
 * them. Both paths fetch through the history interactor, map tickets to view data and publish the
 * shared tickets list. Every consumer shares one loading condition with the page loader.
 */
package ui.history

import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.NewsHistoryInteractor
import app.nav.Screen
import app.ui2.LoginViewModel
import app.util.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import paging.LoadingCondition
import paging.LoadingConsumer
import paging.OnScrollListener
import paging.Page
import paging.PageLoader
import ru.lorririx.volga.model.Ticket
import ticketview.TicketMapper
import ticketview.TicketViewData

class TicketHistoryViewModel @Inject constructor(
    authInteractor: AuthInteractor,
    private val historyInteractor: NewsHistoryInteractor,
    private val ticketMapper: TicketMapper,
) : LoginViewModel(authInteractor),
    OnScrollListener {

    val ticketsLiveData = MutableLiveData<List<TicketViewData>>()
    val loadMoreSignal = SingleLiveEvent<Unit>()
    val emptyState = SingleLiveEvent<Boolean>()
    private val tickets = mutableListOf<TicketViewData>()
    private val loadingCondition = LoadingCondition()
    private val pageLoader = PageLoader(loadingCondition)

    /**
     * Each change of visible range starts a new subscription. Every page the loader emits first
     * fires loadMoreSignal and then fetches that page, whose tickets are appended.
     */
    override fun onVisibleRangeChanged(firstSeenIndex: Int, lastSeenIndex: Int) {
        execute {
            pageLoader.observePages(firstSeenIndex, lastSeenIndex)
                .flatMap { page ->
                    loadMoreSignal.call()
                    fetchTickets(page)
                }
                .subscribe(AppendTicketsConsumer(), ErrorToastConsumer())
        }
    }

    /**
     * Progress is shown only while no tickets are held, so refreshes over existing content show no
     * indicator.
     */
    override fun showProgress() {
        if (tickets.isEmpty()) {
            super.showProgress()
        }
    }

    override fun onAuthorised() {
        refresh()
    }

    fun onReceiptClicked(ticket: TicketViewData) {
        // Navigation happens only for a non-null, non-empty receipt URL. Otherwise the click does
        // nothing.
        ticket.receiptUrl?.takeIf(String::isNotEmpty)?.let { receiptUrl ->
            navigateTo(Screen.WebViewScreen(receiptUrl))
        }
    }

    fun refresh() {
        showProgress()
        subscribeToManualRefresh()
    }

    /**
     * Unlike refresh, this skips showProgress and reloads from the first page directly.
     */
    fun onManualRefresh() {
        subscribeToManualRefresh()
    }

    private fun subscribeToManualRefresh() {
        execute {
            pageLoader.loadFirstPage()
                .flatMap(::fetchTickets)
                .subscribe(ReplaceTicketsConsumer(), ErrorConsumer())
        }
    }

    /**
     * Results are moved to the main thread because the consumers mutate tickets and assign
     * LiveData values, which must happen there.
     */
    private fun fetchTickets(page: Page): Observable<List<Ticket>> =
        historyInteractor.loadTicketHistory(page).observeOn(AndroidSchedulers.mainThread())

    private inner class AppendTicketsConsumer :
        LoadingConsumer<List<Ticket>>(
            loadingCondition,
            {
                hideProgress()
                tickets.addAll(ticketMapper.toViewDataList(it))
                ticketsLiveData.value = tickets
            },
        )

    private inner class ReplaceTicketsConsumer :
        LoadingConsumer<List<Ticket>>(
            loadingCondition,
            {
                hideProgress()
                tickets.clear()
                tickets.addAll(ticketMapper.toViewDataList(it))
                ticketsLiveData.value = tickets
                // emptyState is set only on a replace, so an empty appended page never marks the
                // screen empty.
                emptyState.value = tickets.isEmpty()
            },
        )

    private inner class ErrorConsumer :
        LoadingConsumer<Throwable>(loadingCondition, { errorConsumer.accept(it) })

    private inner class ErrorToastConsumer :
        LoadingConsumer<Throwable>(
            loadingCondition,
            {
                hideProgress()
                fatalErrors.value = it
            },
        )
}
