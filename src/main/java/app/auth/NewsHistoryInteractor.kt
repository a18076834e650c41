/*
 * Serves news, ticket history and account operations from FeedRepository on the io scheduler. News
 * responses are converted to NewsResult by NewsResponseMapper, while tickets and operations are
 * fetched one Page at a time.
 */
package app.auth

import app.data.FeedRepository
import io.reactivex.Observable
import javax.inject.Inject
import paging.Page
import ru.lorririx.volga.api.response.NewsResponse
import ru.lorririx.volga.model.NewsResult
import ru.lorririx.volga.model.Operation
import ru.lorririx.volga.model.Ticket
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class NewsHistoryInteractor @Inject constructor(private val repository: FeedRepository) {

    fun loadNews(): Observable<NewsResult> {
        return repository.getNews()
                .map(NewsResponseMapper)
                .subscribeOn(Schedulers.io())
    }

    fun loadTicketHistory(page: Page): Observable<List<Ticket>> =
            repository.getTickets(page).subscribeOn(Schedulers.io())

    fun loadOperations(page: Page): Observable<List<Operation>> =
            repository.getOperations(page).subscribeOn(Schedulers.io())


    /**
     * All conversion is delegated to NewsResult.fromApi; this object only adapts that call to an
     * Rx Function.
     */
    object NewsResponseMapper : Function<NewsResponse, NewsResult> {
        override fun apply(response: NewsResponse) = NewsResult.fromApi(response)
    }

}
