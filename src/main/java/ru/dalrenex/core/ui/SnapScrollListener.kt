/*
 * Listens to a RecyclerView's scrolling and reports the position the SnapHelper treats as snapped.
 * NotifyMode chooses whether this happens on every scroll callback or only once scrolling settles
 * to idle. The last reported position starts at NO_POSITION, so the first snapped position found
 * is reported.
 */
package ru.dalrenex.core.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import app.recycler.findSnappedPosition

class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private var behavior: NotifyMode,
    private var callback: ((Int) -> Unit)?
) : RecyclerView.OnScrollListener() {

    enum class NotifyMode { NOTIFY_ON_SCROLL, NOTIFY_ON_SCROLL_STATE_IDLE }

    private var position: Int = RecyclerView.NO_POSITION

    // Reports the snapped position only when it differs from the last one reported
    private fun dispatchSnapChange(recyclerView: RecyclerView) {
        val snapPosition =
            snapHelper.findSnappedPosition(recyclerView)

        if (position != snapPosition) {
            callback?.invoke(snapPosition)
            position = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == NotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE &&
            newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchSnapChange(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Runs on every scroll frame, so the snap lookup repeats for each delta.
        if (behavior == NotifyMode.NOTIFY_ON_SCROLL) {
            dispatchSnapChange(recyclerView)
        }
    }
}
