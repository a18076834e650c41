/*
 * Horizontal container that holds content and an expand/collapse icon, and flips its expanded flag
 * on each click. A change of the flag swaps the icon, then calls setContentVisible, which
 * subclasses override to show or hide their own content, then notifies onStateChangedListener.
 * Every child added after construction goes through the overridden addView and is inserted at
 * index 0 with zero width and weight 1, so it fills the space to the left of the icon.
 */
package ru.lorririx.cashback.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ru.lorririx.cashback.R
import ui.util.dpToPx

open class ExpandableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val icon = ImageView(context)

    /**
     * Setting the current value does nothing, so the icon, content and listener are updated only
     * on a real change.
     */
    var expanded = false
        set(value) {
            if (field != value) {
                field = value
                updateState()
            }
        }

    var onStateChangedListener: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        val iconLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        with(iconLayoutParams) { marginStart = dpToPx(8, context.resources) }
        with(icon) {
            layoutParams = iconLayoutParams
            setImageResource(R.drawable.ic_expand)
            id = View.generateViewId()
        }

        // Calls super directly, so the icon skips the overridden addView and keeps its
        // wrap-content size and start margin.
        super.addView(icon, 0, iconLayoutParams)

        setOnClickListener { toggle() }
    }

    private fun updateState() {
        icon.setImageResource(if (expanded) R.drawable.ic_collapse else R.drawable.ic_expand)
        setContentVisible(expanded)
        onStateChangedListener?.invoke(expanded)
    }

    // Content takes the free width and is placed before the expand icon
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        // Params of another ViewGroup type are converted to LinearLayout params, so the cast below
        // holds.
        val layoutParams = if (checkLayoutParams(params)) params else generateLayoutParams(params)
        with(layoutParams as LayoutParams) {
            width = 0
            weight = 1F
        }

        // Index 0 puts each new child before all existing ones, including the icon: adding A and
        // then B gives B, A, icon.
        super.addView(child, 0, layoutParams)
    }

    protected open fun setContentVisible(visible: Boolean) {}

    fun toggle() {
        expanded = !expanded
    }
}
