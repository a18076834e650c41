/*
 * Pages through operations and tickets on the client API by passing a Page's nextPage and limit,
 * and loads news from a separate news API.
 */
package app.data

import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import paging.Page
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.NewsApi
import ru.lorririx.volga.api.request.OperationsRequest
import ru.lorririx.volga.api.response.NewsResponse
import ru.lorririx.volga.model.Operation
import ru.lorririx.volga.model.Ticket

@Singleton
class FeedRepository @Inject constructor(private val api: ClientApi, private val newsApi: NewsApi) {
    fun getNews(): Observable<NewsResponse> = newsApi.getNews()
    /**
     * page.nextPage is sent as the 1-based page number, and page.limit as how many to fetch.
     */
    fun getOperations(page: Page): Observable<List<Operation>> {
        // Built with no arguments, so nothing from the caller except the paging values is sent.
        val request = OperationsRequest()
        return api.getOperations(
            page = page.nextPage,
            limit = page.limit,
            operationsRequest = request
        )
    }

    /**
     * Same paging as getOperations.
     */
    fun getTickets(page: Page): Observable<List<Ticket>> {
        // Unlike getOperations, no request body is sent here.
        return api.getTickets(
            page = page.nextPage,
            limit = page.limit
        )
    }
}
