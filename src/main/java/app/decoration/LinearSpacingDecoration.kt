/*
 * Spaces the items of a list along its scroll axis. The first item gets edgeSpacing before it, the
 * last gets edgeSpacing after it, and every other side gets spacing, so neighbouring items end up
 * twice spacing apart. Any layout manager that is not a vertical LinearLayoutManager is handled as
 * horizontal.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearSpacingDecoration(
    private val edgeSpacing: Int = 0,
    private val spacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val layoutManager = parent.layoutManager as? LinearLayoutManager

        if (layoutManager != null && (layoutManager.orientation == LinearLayoutManager.VERTICAL)) {

            if (parent.getChildAdapterPosition(view) == 0) {
                // The leading side (top or left) is added to, while the trailing side (bottom or
                // right) is overwritten.
                outRect.top += edgeSpacing
            } else {
                outRect.top += spacing
            }

            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.bottom = edgeSpacing
            } else {
                outRect.bottom = spacing
            }

        } else {

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left += edgeSpacing
            } else {
                outRect.left += spacing
            }

            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.right = edgeSpacing
            } else {
                outRect.right = spacing
            }
        }
    }
}
