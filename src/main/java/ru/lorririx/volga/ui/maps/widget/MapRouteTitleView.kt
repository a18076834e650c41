/*
 * Inflates the route title layout into this vertical LinearLayout, styles the title and
 * last-station labels from XML attributes, and fills them from a RouteViewData. The constructor
 * must inflate before applyAttributes runs, because every child lookup goes through getChildView,
 * which searches the inflated children and remembers each result in a lazily created id-to-view
 * map.
 */
package ru.lorririx.volga.ui.maps.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.lorririx.volga.R.styleable as StyleableAttrs
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.R
import app.util.SpanFormatter
import ui.viewdata.RouteViewData

/**
 * View for displaying route title.
 */
class MapRouteTitleView : LinearLayout {

    /** Cache of child views by id. */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Constructor.
     *
     * @param context context.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {

        // Passing this as the root attaches the layout's children directly to this view, so the
        // findViewById calls in getChildView can find them.
        LayoutInflater.from(context).inflate(R.layout.map_route_title_view, this)

        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        applyAttributes(context, attrs)
    }

    /**
     * Apply attributes to view.
     *
     * @param context context.
     * @param attrs attribute set.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Both default style arguments are 0, so the values come from attrs and the theme; the
        // array must be recycled once all values have been read, as done at the end.
        val arr = context.obtainStyledAttributes(attrs, StyleableAttrs.mapRouteTitleView, 0, 0)

        // Index 0 is read as the color for both labels; when it is unset, both fall back to the
        // textPrimary color.
        val color = arr.getColor(0, ContextCompat.getColor(context, R.color.textPrimary))
        (getChildView(ViewIds.routeTitle) as TextView).setTextColor(color)
        (getChildView(ViewIds.lastStationLabel) as TextView).setTextColor(color)

        // Index 3 is read as the title size and index 1 as the subtitle size. A default of 0 means
        // unset, so the guards below keep the layout's own size; for example, 0 leaves the label
        // unchanged and 42 sets it to 42 px.
        val titleTextSize: Int = arr.getDimensionPixelSize(3, 0)
        val subtitleTextSize: Int = arr.getDimensionPixelSize(1, 0)
        if (titleTextSize > 0) {
            (getChildView(ViewIds.routeTitle) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                titleTextSize.toFloat()
            )
        }
        if (subtitleTextSize > 0) {
            (getChildView(ViewIds.lastStationLabel) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                subtitleTextSize.toFloat()
            )
        }

        ((getChildView(ViewIds.lastStationLabel) as TextView).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            arr.getDimension(2, 0F).toInt()

        // This comes after every read, because the array must not be used once recycled.
        arr.recycle()
    }

    /**
     * Set view data
     *
     * @param route view data model.
     */
    @SuppressLint("SetTextI18n")
    fun setData(route: RouteViewData) {
        (getChildView(ViewIds.routeTitle) as TextView).text = context.getString(
            R.string.tire_separator,
            route.fromName, route.toName
        )
        // This string is passed to SpanFormatter.boldPrefix as the prefix, with the station name
        // after it.
        val lastStationLabelText = context.getString(R.string.route_title_view_last_station_label)

        // Only the last station's name is shown; an empty list or a blank name hides the label.
        val lastStationName = route.stations
            .lastOrNull()?.name

        // The `== true` check turns a null name, or a missing last station, into false. A name
        // made only of spaces is not empty, so it is still shown.
        if (lastStationName?.isNotEmpty() == true) {
            (getChildView(ViewIds.lastStationLabel) as TextView).visibility = View.VISIBLE
            (getChildView(ViewIds.lastStationLabel) as TextView).text =
                SpanFormatter.boldPrefix(lastStationLabelText, lastStationName)
        } else {
            (getChildView(ViewIds.lastStationLabel) as TextView).visibility = View.GONE
        }
    }

    /**
     * Find child view by id. Used to cache views.
     *
     * @param id int
     */
    fun getChildView(id: Int): View? {
        // The map is created on the first call, which happens during construction through
        // applyAttributes.
        val cache: HashMap<Int, View>? = viewCache ?: HashMap<Int, View>().also { viewCache = it }

        // A cached view is returned first; otherwise findViewById searches this view's children,
        // and the result is stored so later calls for the same id skip the search.
        val view = cache?.get(id) ?: findViewById<View>(id)
        cache?.set(id, view)

        return view
    }
}
