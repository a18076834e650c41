/*
 * After each scroll, reports the last visible position and the total item count, for
 * LinearLayoutManager only.
 */
package paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollListener(private val listener: OnScrollListener?) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Posting reads the positions in a later main-loop message rather than inside the
            // scroll callback.
            recyclerView.post {
                val visiblePosition = layoutManager.findLastVisibleItemPosition()
                // A value of -1 means no item is visible, so it is skipped.
                if (visiblePosition >= 0) {
                    listener?.onVisibleRangeChanged(visiblePosition, layoutManager.itemCount)
                }
            }
        }
    }
}
