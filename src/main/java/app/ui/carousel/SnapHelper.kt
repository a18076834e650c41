/*
 * Helpers that pair a SnapHelper with a RecyclerView. One attaches the helper and adds a
 * SnapScrollListener that reports position changes in the given notify mode. The other reads the
 * layout position of the current snap view.
 */
package app.ui.carousel

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ru.dalrenex.core.ui.SnapScrollListener

fun RecyclerView.attachSnapHelperWithListener(
  snapHelper: SnapHelper,
  behavior: SnapScrollListener.NotifyMode = SnapScrollListener.NotifyMode.NOTIFY_ON_SCROLL,
  positionChangeListener: (position: Int) -> Unit
) {
  snapHelper.attachToRecyclerView(this)
  addOnScrollListener(
      SnapScrollListener(
          snapHelper,
          behavior,
          positionChangeListener
      )
  )
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
  // Returns NO_POSITION when there is no layout manager or no view to snap to.
  val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
  val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
  return layoutManager.getPosition(snapView)
}
