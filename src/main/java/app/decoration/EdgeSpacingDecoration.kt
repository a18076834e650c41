/*
 * Adds offset above the first adapter item and below the last one and leaves all other items
 * unchanged.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private val offset: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)

        if (position == 0) {
            outRect.top = offset
        }

        // When there is only one item, it gets the offset both above and below.
        if (position == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = offset
        }
    }
}
