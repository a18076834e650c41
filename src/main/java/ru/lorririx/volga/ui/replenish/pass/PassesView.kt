/*
 * Shows pass presets split into four groups: rides and days go into two RecyclerViews with their
 * own adapters, while school and social go to dedicated child views. The view starts hidden, and
 * showPasses reveals it. showPasses also shows each section only when its group has entries, and
 * shows emptyLabel when nothing is present. The click listener and the transport icon flag are
 * pushed to every target through property setters. The recycler layout, a list or a 4-column grid,
 * is fixed once at construction from a boolean resource.
 */
package ru.lorririx.volga.ui.replenish.pass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.GridSpacingDecoration
import app.decoration.LinearSpacingDecoration
import kotlinx.android.synthetic.main.passes_view.view.*
import app.pass.preset.PassPresetViewData
import app.replenish.PassesAdapter
import ru.lorririx.volga.R
import app.util.ViewUtils

class PassesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Two separate adapters share one item layout, so each recycler keeps its own list.
     */
    private val ridesAdapter = PassesAdapter(R.layout.replenish_pass_item)
    private val daysAdapter = PassesAdapter(R.layout.replenish_pass_item)

    /**
     * The setter reaches only the two adapters, not the school and social views. The default true
     * is never pushed to the adapters, because the setter does not run at construction.
     */
    var showTransportIcon: Boolean = true
            set(value) {
                field = value
                ridesAdapter.setTransportIconsEnabled(value)
                daysAdapter.setTransportIconsEnabled(value)
            }

    init {
        // Inflates into this view, so the synthetic view references used below resolve against the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.passes_view, this)
        val padding = ViewUtils.dpToPx(16, resources)
        // 16dp on the left, right and bottom; the top stays at zero.
        setPadding(padding, 0, padding, padding)
        orientation = LinearLayout.VERTICAL
        // Stays hidden until showPasses is first called.
        ViewUtils.setVisible(this, false)
        // Must come after inflation, because the recycler references come from the inflated
        // layout.
        setupRecyclers()
    }

    // True when at least one group contains passes
    private fun hasAnyPasses(grouped: Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>): Boolean =
            grouped.entries.map { it.value.isNotEmpty() }.any { it }

    private fun setupRecyclers() {
        ridesPassRecycler.adapter = ridesAdapter
        daysPassRecycler.adapter = daysAdapter

        // This resource picks a vertical list with 6dp spacing or a 4-column grid with 8dp
        // spacing.
        if (resources.getBoolean(R.bool.passes_full_text)) {
            ridesPassRecycler.layoutManager = LinearLayoutManager(context)
            daysPassRecycler.layoutManager = LinearLayoutManager(context)
            val spacing = ViewUtils.dpToPx(6, resources)
            daysPassRecycler.addItemDecoration(LinearSpacingDecoration(spacing = spacing))
            ridesPassRecycler.addItemDecoration(LinearSpacingDecoration(spacing = spacing))
        } else {
            ridesPassRecycler.layoutManager = GridLayoutManager(context, 4)
            daysPassRecycler.layoutManager = GridLayoutManager(context, 4)
            val spacing = ViewUtils.dpToPx(8, resources)
            // The column count passed to the decoration matches the span count of 4 above.
            daysPassRecycler.addItemDecoration(GridSpacingDecoration(4, spacing))
            ridesPassRecycler.addItemDecoration(GridSpacingDecoration(4, spacing))
        }
    }

    /**
     * Fans one callback out to both adapters and both group views; assigning null clears all four.
     */
    var onPassClickListener: ((PassPresetViewData) -> Unit)? = null
        set (value) {
            field = value
            talleVelView.passClickListener = value
            socialPassView.passClickListener = value
            ridesAdapter.setOnPassClickListener(value)
            daysAdapter.setOnPassClickListener(value)
        }

    fun showPasses(grouped: Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>) {
        ViewUtils.setVisible(this, true)
        // A group missing from the map counts as empty, which hides its section and clears its
        // adapter.
        val rides = grouped[PassPresetViewData.PresetGroup.RIDES] ?: emptyList()
        val days = grouped[PassPresetViewData.PresetGroup.DAYS] ?: emptyList()
        val school = grouped[PassPresetViewData.PresetGroup.SCHOOL] ?: emptyList()
        val social = grouped[PassPresetViewData.PresetGroup.SOCIAL] ?: emptyList()

        // Each group's warning label and its recycler are toggled together.
        ViewUtils.setVisible(ridesWarningLabel, rides.isNotEmpty())
        ViewUtils.setVisible(ridesPassRecycler, rides.isNotEmpty())
        ViewUtils.setVisible(daysWarningLabel, days.isNotEmpty())
        ViewUtils.setVisible(daysPassRecycler, days.isNotEmpty())
        ViewUtils.setVisible(talleVelView, school.isNotEmpty())
        ViewUtils.setVisible(socialPassView, social.isNotEmpty())

        ridesAdapter.setPasses(rides)
        daysAdapter.setPasses(days)
        talleVelView.setData(school)
        socialPassView.setData(social)

        // For example, a map with RIDES empty and no other keys yields false from hasAnyPasses, so
        // emptyLabel is shown and every section is hidden.
        ViewUtils.setVisible(emptyLabel, !hasAnyPasses(grouped))
    }
}
