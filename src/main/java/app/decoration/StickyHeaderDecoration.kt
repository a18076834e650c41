/*
 * Draws section headers for a RecyclerView that uses the given LinearLayoutManager. getItemOffsets
 * reserves header height above position 0 and above each section start. onDraw paints inline
 * headers into that space, and onDrawOver pins a sticky header at the top for the first visible
 * item. Each kind of header uses a single lazily inflated view, which is rebound, measured and
 * laid out again for every header drawn.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R

class StickyHeaderDecoration(
    private val headerProvider: HeaderProvider,
    private val layoutManager: LinearLayoutManager,
    private val stickyEnabled: Boolean = true
) : RecyclerView.ItemDecoration() {

    interface HeaderProvider {

        fun getHeaderText(position: Int): String

        fun hasHeader(position: Int): Boolean

        fun isSectionStart(position: Int): Boolean
    }

    private var stickyHeaderView: View? = null

    private var inlineHeaderView: View? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)

        // At position 0 the space is sized from the sticky layout, not the inline one, even when
        // position 0 also starts a section.
        if (position == 0 && hasStickyHeader(position)) {

            val headerView = bindStickyHeader(parent, null)

            // Binding with null text only inflates and measures the view, so its height is known
            // before any header is drawn.
            outRect.top = headerView?.height ?: 0

        } else if (isSectionStart(position)) {

            val headerView = bindInlineHeader(parent, null)

            outRect.top = headerView?.height ?: 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        drawHeaders(c, parent)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        drawStickyHeader(c, parent)
    }

    private fun drawHeaders(canvas: Canvas, view: RecyclerView) {

        val childCount = view.childCount

        for (layoutIndex in 0 until childCount) {

            val child = view.getChildAt(layoutIndex)

            val adapterPosition = view.getChildAdapterPosition(child)

            if (isSectionStart(adapterPosition)) {

                val headerView = bindInlineHeader(view, headerProvider.getHeaderText(adapterPosition))

                // The header sits directly above the child and follows its translationY, so it
                // moves along with item animations.
                val headerTop = child.top - (headerView?.height ?: 0) + child.translationY

                drawHeaderView(canvas, headerView, headerTop)
            }
        }
    }

    private fun drawStickyHeader(canvas: Canvas, view: RecyclerView) {

        val inStickyPosition = layoutManager.findFirstVisibleItemPosition()

        if (hasStickyHeader(inStickyPosition)) {

            val headerView = bindStickyHeader(view, headerProvider.getHeaderText(inStickyPosition))

            // The sticky header is always drawn at the very top; it is not pushed up when the next
            // section's header arrives.
            drawHeaderView(canvas, headerView, 0f)
        }
    }

    private fun drawHeaderView(canvas: Canvas, view: View?, top: Float) {

        canvas.save()

        canvas.translate(0f, top)

        view?.draw(canvas)

        canvas.restore()
    }

    private fun bindInlineHeader(group: ViewGroup, text: String?): View? {

        if (inlineHeaderView == null) {

            // The view is inflated with the RecyclerView as parent but not attached to it, so it
            // has to be measured and laid out by hand before drawing.
            inlineHeaderView = inflateHeader(R.layout.date_item_header, group)
        }

        inlineHeaderView?.let { headerView ->

            headerView.findViewById<TextView>(R.id.dateLabel)?.text = text

            measureAndLayout(headerView, group)
        }

        return inlineHeaderView
    }

    private fun bindStickyHeader(group: ViewGroup, text: String?): View? {

        if (stickyHeaderView == null) {

            stickyHeaderView = inflateHeader(R.layout.date_sticky_header, group)
        }

        stickyHeaderView?.let { headerView ->

            headerView.findViewById<TextView>(R.id.dateLabel)?.text = text

            measureAndLayout(headerView, group)
        }

        return stickyHeaderView
    }

    private fun inflateHeader(@LayoutRes layout: Int, group: ViewGroup): View? {

        return LayoutInflater.from(group.context).inflate(layout, group, false)
    }

    private fun measureAndLayout(headerView: View?, group: ViewGroup) {

        // The width is fixed to the RecyclerView's width and the height is unconstrained, so the
        // header takes its natural height.
        headerView?.measure(View.MeasureSpec.makeMeasureSpec(group.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(group.height, View.MeasureSpec.UNSPECIFIED))

        headerView?.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
    }

    private fun hasStickyHeader(position: Int): Boolean {

        // Negative positions are rejected here, so the provider is never asked about NO_POSITION.
        return stickyEnabled && position >= 0 && headerProvider.hasHeader(position)
    }

    private fun isSectionStart(position: Int): Boolean {

        return position >= 0 && headerProvider.isSectionStart(position)
    }
}
