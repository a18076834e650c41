/*
 * Extension helpers that read the adapter position of a SnapHelper's snapped view, and attach a
 * SnapHelper together with a scroll listener that reports position changes.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ru.dalrenex.core.ui.SnapScrollListener
import ru.dalrenex.core.ui.SnapScrollListener.NotifyMode

fun SnapHelper.findSnappedPosition(recyclerView: RecyclerView): Int {
    // Returns NO_POSITION when no layout manager is set or no view is snapped.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snappedPosition = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snappedPosition)
}

fun RecyclerView.attachSnapHelper(
    snapHelper: SnapHelper,
    behavior: NotifyMode = NotifyMode.NOTIFY_ON_SCROLL,
    positionChangeListener: (position: Int) -> Unit
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapScrollListener(snapHelper, behavior, positionChangeListener))
}
