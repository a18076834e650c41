/*
 * Turns list positions into page requests that run one at a time: each emitted Page becomes
 * currentPage and sets the shared loading flag.
 */
package paging

import io.reactivex.Observable

class PageLoader(private val loadingCondition: LoadingCondition, private val pageSize: Int = 20) {

    private var currentPage: Page? = null

    /**
     * The offset is end, the item count: with pageSize 20 and end 40, index 2 passes only when
     * idle, above currentPage's index (0 if null), and with visibleRange at least 37.
     */
    fun observePages(visibleRange: Int, end: Int): Observable<Page> =
        Observable.create<Page> { chain ->
            chain.onNext(Page(end, pageSize))
            chain.onComplete()
        }.filter { page -> loadingCondition.isIdle() && page.pageIndex > (currentPage?.pageIndex ?:0) &&  visibleRange >= end - DEFAULT_VISIBLE_ITEMS_THRESHOLD }
            .doOnNext { page ->
                currentPage = page
                loadingCondition.startLoading()
            }

    fun loadFirstPage(): Observable<Page> =
        Observable.create<Page> { chain ->
            chain.onNext(Page(0, pageSize))
            chain.onComplete()
        }.doOnNext {
            loadingCondition.startLoading()
            currentPage = Page(0, pageSize)
        }

    private companion object {
        private const val DEFAULT_VISIBLE_ITEMS_THRESHOLD = 3
    }
}
