/*
 * A bottom sheet that holds a horizontal pager of ticket QR pages and reports its
 * BottomSheetBehavior state to an optional listener as a simplified SheetState. showTickets is the
 * entry point: it hides or restores the sheet depending on whether the list is empty, registers
 * the state callback, rebuilds the pager and wires tap-to-expand. collapseSheet and currentState
 * drive or read that same behavior, and hasUnseenTickets reads the pager that showTickets filled.
 */
package ru.lorririx.volga.ui.root.ticketbottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.decoration.ScrollDotsDecoration
import ru.lorririx.volga.R.id as ViewIds
import app.tallevel.qr.TicketQrViewData
import app.obtafen.TicketBottomSheetAdapter
import app.obtafen.enforceSingleHorizontalScrollDirection
import ui.util.dpToPx
import app.util3.setVisible
import ru.lorririx.volga.R

class TicketsBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy because BottomSheetBehavior.from reads the behavior from this view's layout params.
     * Those exist only once the view sits in its parent, not during construction.
     */
    private val behaviorLazy = lazy {
        BottomSheetBehavior.from(this)
    }
    internal val behavior: BottomSheetBehavior<TicketsBottomSheetView> get() = behaviorLazy.value

    /**
     * Receives each state change that the behavior reports; when it is null, changes are ignored.
     */
    var stateListener: ((SheetState) -> (Unit))? = null

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateListener?.invoke(SheetState.fromBehaviorState(newState))
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    val currentState: SheetState
        get() = SheetState.fromBehaviorState(behavior.getState())

    enum class SheetState {
        COLLAPSED,
        HIDDEN,
        DRAGGING,
        EXPANDED;

        companion object {
            /**
             * Any unmatched state, such as settling or half-expanded, is reported as EXPANDED.
             */
            fun fromBehaviorState(behaviorState: Int): SheetState {
                return when (behaviorState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> COLLAPSED
                    BottomSheetBehavior.STATE_HIDDEN -> HIDDEN
                    BottomSheetBehavior.STATE_DRAGGING -> DRAGGING
                    BottomSheetBehavior.STATE_EXPANDED -> EXPANDED
                    else -> EXPANDED
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.root_activity_bottom_tickets, this)
        setBackgroundResource(R.drawable.tickets_bottom_sheet_bg)
        findViewById<TextView>(ViewIds.ticketsTitle).setText(
            if (resources.getBoolean(R.bool.multiple_tickets_enabled)) {
                R.string.ticket_bottom_sheet_title
            } else {
                R.string.ticket_single_bottom_sheet_title
            }
        )
        orientation = ViewPager2.ORIENTATION_VERTICAL
        // Clickable so the sheet consumes taps itself instead of letting them reach views
        // underneath.
        isClickable = true
    }

    /**
     * Builds the dot page indicator in the sheet's inactive and selected colors, with the 4dp and
     * 3dp sizes converted to pixels for the current display.
     */
    private fun getCirclePagerIndicatorDecorator(): ScrollDotsDecoration {
        val colorInactive = ContextCompat.getColor(context, R.color.ticket_bottom_sheet_indicator)
        val colorActive = ContextCompat.getColor(context, R.color.ticket_bottom_sheet_indicator_selected)
        val strokeWidth: Int = dpToPx(4, context.resources)
        val radius: Int = dpToPx(3, context.resources)
        return ScrollDotsDecoration(colorInactive, colorActive, strokeWidth, radius, true)
    }

    private fun setupPager(list: List<TicketQrViewData>) {
        enforceSingleHorizontalScrollDirection()
        val pager = findViewById<ViewPager2>(ViewIds.ticketsViewPager)
        // The adapter gets its own mutable copy, so later changes to the caller's list do not
        // reach it.
        pager.adapter = TicketBottomSheetAdapter(list.toMutableList())
        pager.clipToPadding = false
        pager.clipChildren = false
        pager.offscreenPageLimit = 2

        // With 32dp side padding and clipping turned off, neighbouring pages peek in from both
        // sides. offscreenPageLimit 2 keeps up to two pages on each side laid out.
        val pagePadding = dpToPx(32, resources)
        pager.setPadding(pagePadding, 0, pagePadding, 0)

        val pageMargin = dpToPx(8, resources)
        val pagerTransformer = MarginPageTransformer(pageMargin)
        pager.setPageTransformer(pagerTransformer)

        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        if (pager.itemDecorationCount > 0) { pager.removeItemDecorationAt(0) } // drop the indicator added by an earlier call
        pager.addItemDecoration(getCirclePagerIndicatorDecorator())
    }

    fun collapseSheet() {
        // Skipped while hidden, so a sheet hidden for an empty ticket list stays hidden.
        if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    fun hasUnseenTickets(): Boolean {
        val pager = findViewById<ViewPager2>(ViewIds.ticketsViewPager)
        // Relies on showTickets having installed a TicketBottomSheetAdapter; returns true when any
        // ticket has isTalleVel set.
        return (pager.adapter as TicketBottomSheetAdapter).data.any { it.isTalleVel }
    }

    /**
     * An empty list makes the sheet hideable and hides it. A non-empty list while hidden makes it
     * non-hideable and collapses it, so it cannot be swiped away. A non-empty list while already
     * shown leaves the state unchanged.
     */
    fun showTickets(list: List<TicketQrViewData>, owned: Boolean) {
        if (list.isEmpty()) {
            behavior.setHideable(true)
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else {
            if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setHideable(false)
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }

        setVisible(owned)
        // Removing before adding keeps a single registration across repeated showTickets calls, so
        // the listener hears each change once.
        behavior.removeBottomSheetCallback(bottomSheetCallback)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        setupPager(list)
        setOnClickListener { // tap to expand
            if (currentState == SheetState.COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }
}
