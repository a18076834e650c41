/*
 * Draws vehicle markers over a column of station rows, one row of itemHeight pixels per entry in
 * stationIds. Each marker is a child view placed vertically with translationY and tagged with its
 * Vehicle. setVehicles reconciles the children with a new list by vehicle id, updating, removing
 * or inflating markers. stationIds should be set before setVehicles, because offsets are only
 * computed there.
 */
package ru.lorririx.volga.ui.widget.stations

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Vehicle

class RouteLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr, defStyleRes
) {

    /**
     * Row height in pixels, shared by the marker offsets and the measured height.
     */
    private val itemHeight = context.resources.getDimensionPixelSize(R.dimen.station_list_item_height)

    var vehicleClickListener: ((Vehicle) -> (Unit))? = null
    /**
     * Assigning this does not reposition existing markers or request layout.
     */
    var stationIds: List<Long> = emptyList()

    init {
        val padding = ViewUtils.dpToPx(5, resources)
        setPadding(0, padding, 0, padding)
    }

    private fun addVehicleView(vehicle: Vehicle) {
        val view = LayoutInflater.from(context).inflate(R.layout.route_line_bus, this, false)
        // The tag is read back in setVehicles to match the marker by vehicle id.
        view.tag = vehicle
        view.translationY = computeOffset(vehicle)
        view.setOnClickListener { vehicleClickListener?.invoke(vehicle) }
        addView(view)
    }

    // Vertical position of the vehicle marker: its station row plus the progress towards the next one
    private fun computeOffset(bus: Vehicle): Float {
        // With index 2, percentToNextStation 0.5 and itemHeight 100, the offset is 250 px; a
        // vehicle with no station or an unknown one sits at 0.
        val index = stationIds.indexOf(bus.station?.id)
        val offset = if (index >= 0) {
            (index + bus.percentToNextStation) * itemHeight
        } else 0.0f
        return offset
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is forced to itemHeight times the station count, whatever the parent allows.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(itemHeight * stationIds.size, View.MeasureSpec.EXACTLY)
        )
    }

    fun setVehicles(vehicles: List<Vehicle>) {
        // For duplicate ids toMap keeps the last vehicle.
        val busMap: MutableMap<String, Vehicle> = vehicles.map { bus -> bus.id to bus }.toMap().toMutableMap()
        // Walking backwards keeps removeViewAt from shifting the children still to visit.
        for (i in (childCount - 1) downTo 0) {
            val child = getChildAt(i)
            val existingBus = child.tag as? Vehicle
            val updatedBus = busMap[existingBus?.id]
            if (updatedBus != null) {
                child.tag = updatedBus
                // The listener is rebound so clicks pass the updated vehicle, not the old one.
                child.setOnClickListener { vehicleClickListener?.invoke(updatedBus) }
                child.translationY = computeOffset(updatedBus)
                // Matched ids are removed, so the map is left holding only vehicles that need new
                // views.
                busMap.remove(updatedBus.id)
            } else {
                removeViewAt(i)
            }
        }
        busMap.values.forEach { bus -> addVehicleView(bus) }
        requestLayout()
    }
}
