package paging

/**
 * A paged list's presenter: first load, next pages as the list scrolls, and a full reload.
 */
interface RideListContract : OnScrollListener {

    fun loadInitialRides()

    fun loadMore(position: Int, size: Int)

    fun refresh()

    override fun onVisibleRangeChanged(start: Int, end: Int) = loadMore(start, end)
}
