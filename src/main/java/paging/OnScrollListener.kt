/*
 * Scroll callback; ScrollListener passes the last visible position and the total item count.
 */
package paging

interface OnScrollListener {

    fun onVisibleRangeChanged(start: Int, end: Int)
}
