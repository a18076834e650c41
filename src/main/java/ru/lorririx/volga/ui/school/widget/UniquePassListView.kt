/*
 * Builds a vertical list of passes with a styled title and a note underneath, filling the view
 * from a layout inflated into itself. The title appearance, title text and note text come from
 * styled attributes, and each has a default. Rows are drawn by UniquePassAdapter in a
 * RecyclerView. A row click goes from the adapter's onItemClick to passClickListener. setData
 * swaps the adapter's list and redraws it.
 */
package ru.lorririx.volga.ui.school.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.LinearSpacingDecoration
import kotlinx.android.synthetic.main.unique_pass_list_view.view.*
import app.pass.ui.UniquePassAdapter
import app.pass.preset.PassPresetViewData
import ru.lorririx.volga.R
import app.util.ViewUtils

class UniquePassListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
): LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val adapter = UniquePassAdapter()

    var passClickListener: ((PassPresetViewData) -> Unit)? = null

    init {
        // Inflation must come first, because applyAttributes and setupRecycler both use listTitle,
        // uniqueNote and passesRecycler from this layout.
        LayoutInflater.from(context).inflate(R.layout.unique_pass_list_view, this)
        applyAttributes(attrs, defStyleAttr, defStyleRes)
        orientation = VERTICAL
        setupRecycler()
    }

    private fun setupRecycler() {
        passesRecycler.layoutManager = LinearLayoutManager(context)
        // The spacing between rows is 6 dp, converted to pixels for this device's resources.
        passesRecycler.addItemDecoration(LinearSpacingDecoration(spacing = ViewUtils.dpToPx(6, resources)))
        passesRecycler.adapter = adapter

        // passClickListener is read on each click, so it can be set or replaced after
        // construction; while it is null, clicks do nothing.
        adapter.onItemClick = { pass -> passClickListener?.invoke(pass) }
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Each lookup below falls back to a default resource when the attribute is absent.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.UniquePassListView, defStyleAttr, defStyleRes)
        try {
            // Attribute indices: 0 - note label, 1 - title appearance, 2 - title text
            val listStyleResId = typeArray.getResourceId(1, R.style.TextTitle)
            val listTitleResId = typeArray.getResourceId(2, R.string.school_pass_title)
            val noteLabelResId = typeArray.getResourceId(0, R.string.school_pass_terms_label)
            listTitle.setTextAppearance(context, listStyleResId)
            listTitle.setText(listTitleResId)
            uniqueNote.text = context.getString(noteLabelResId)
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup or setter throws.
            typeArray.recycle()
        }

    }

    fun setData(passes: List<PassPresetViewData>) {
        adapter.passes = passes
        // The whole list is rebound with no diffing, so each call redraws every row.
        adapter.notifyDataSetChanged()
    }

}
