/*
 * Input row with a station area and a map-picker area side by side, laid out horizontally with a
 * minimum height and an edit-text background. Each area forwards its clicks to its own nullable
 * listener. The hint comes from a styled attribute. setStation shows a place's name and second
 * name, hiding the second line when it has no text.
 */
package ru.lorririx.volga.ui.searchroute

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.search_station_view.view.*
import app.model.PlaceItem
import ru.lorririx.volga.R
import app.util.ViewUtils
import app.util.ViewUtils.visibleOrGone

class SearchStationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
): LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    var stationClickListener: (() -> Unit)? = null

    var mapClickListener: (() -> Unit)? = null

    init {
        // Inflating first makes stationLabel, locationLabel and both containers available to the
        // steps below.
        LayoutInflater.from(context).inflate(R.layout.search_station_view, this)
        minimumHeight = ViewUtils.dpToPx(56, resources)
        setBackgroundResource(R.drawable.bg_edit_text)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        applyAttributes(attrs, defStyleAttr, defStyleRes)

        // Listeners are read at click time, so they can be assigned after construction.
        stationContainer.setOnClickListener { stationClickListener?.invoke() }
        mapContainer.setOnClickListener { mapClickListener?.invoke() }
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SearchStationView, defStyleAttr, defStyleRes)
        try {
            // When the attribute is absent, the hint falls back to R.string.empty.
            val hintTextResId = typeArray.getResourceId(0, R.string.empty)
            stationLabel.setHint(hintTextResId)
        } finally {
            typeArray.recycle()
        }
    }

    /**
     * A null station clears both labels and hides locationLabel. A secondName of "" is also
     * hidden, while a value like "North" is shown.
     */
    fun setStation(station: PlaceItem?) {
        stationLabel.text = station?.name
        locationLabel.text = station?.secondName
        locationLabel.visibleOrGone(!station?.secondName.isNullOrEmpty())
    }
}
