/*
 * A vertical widget for a station's schedule: it inflates a layout with a horizontal strip of
 * vehicle plates, a list of schedule hours and a date row that opens a date picker. setData fills
 * the title, wires the plate click handler, loads the routes and passes the selected schedule to
 * setScheduleData, which switches between loading, empty and filled states. Tapping a plate marks
 * it selected and reports it through onSelectVehicleListener. Picking a date reports it through
 * onSelectDateListener, stores it in selectedDate and redraws the label. Shown data changes only
 * when setData is called again.
 */
package ru.lorririx.volga.ui.maps.widget.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.decoration.LinearSpacingDecoration
import app.dialog.DialogFactory
import app.map.render.ScheduleFullViewData
import app.map.render.ScheduleViewData
import ru.lorririx.volga.R.id as ViewIds
import app.schedule2.ScheduleHourAdapter
import app.schedule2.VehiclePlateAdapter
import app.util.DateUtils2
import app.util.ViewUtils
import app.util.formatTimeWithRelativeDate

import ru.lorririx.volga.R
import ru.lorririx.volga.ui.maps.widget.MapRouteTitleView
import ui.viewdata.RouteViewData

import java.util.Date

class MapsScheduleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val vehicleAdapter = VehiclePlateAdapter()
    private val scheduleAdapter = ScheduleHourAdapter()
    /**
     * Seeds both the date picker's start value and the date label.
     */
    private var selectedDate: Date = DateUtils2.startOfDay()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.maps_schedule_view, this)

        findViewById<RecyclerView>(ViewIds.vehiclesRecycler).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The dp values are converted to pixels for the current screen density before they reach
        // the decoration.
        findViewById<RecyclerView>(ViewIds.vehiclesRecycler).addItemDecoration(LinearSpacingDecoration(ViewUtils.dpToPx(20, context.resources), ViewUtils.dpToPx(6, context.resources)))
        findViewById<RecyclerView>(ViewIds.vehiclesRecycler).adapter = vehicleAdapter

        findViewById<RecyclerView>(ViewIds.scheduleRecycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.scheduleRecycler).adapter = scheduleAdapter

        setupDateClick()
        refreshDateLabel()
    }

    var onSelectVehicleListener: ((RouteViewData) -> Unit)? = null

    var onSelectDateListener: ((Date) -> Unit)? = null

    private fun setupDateClick() {
        findViewById<LinearLayout>(ViewIds.dateLayout).setOnClickListener {
            // The picker opens at selectedDate in milliseconds, and its callback gets the picked
            // value in milliseconds as it. The listener is called before selectedDate and the
            // label change.
            DialogFactory.showDatePicker(context, selectedDate.time, onDateSelected = {
                onSelectDateListener?.invoke(Date(it))
                selectedDate = Date(it)
                refreshDateLabel()
            })
        }
    }

    private fun updateSelectedVehicle(vehicle: RouteViewData) {
        // Selection goes by equality: an entry equal to the tapped vehicle is marked, and every
        // other entry is cleared. A full notify then rebinds all plates.
        vehicleAdapter.vehicles.forEach { it.selected = (it == vehicle) }
        vehicleAdapter.notifyDataSetChanged()

        onSelectVehicleListener?.invoke(vehicle)
    }

    private fun refreshDateLabel() {
        findViewById<TextView>(ViewIds.dateLabel).setText(selectedDate.formatTimeWithRelativeDate(context))
    }

    private fun setScheduleData(scheduleData: ScheduleViewData?) {
        // A null schedule means it is still loading, so the progress bar shows and the date row
        // hides; a non-null schedule flips both.
        ViewUtils.setVisible(findViewById<ProgressBar>(ViewIds.progress), scheduleData == null)
        ViewUtils.setVisible(findViewById<LinearLayout>(ViewIds.dateLayout), scheduleData != null)

        scheduleAdapter.hours = scheduleData?.list ?: emptyList()
        scheduleAdapter.notifyDataSetChanged()

        // Shown only for a loaded but empty list; a null schedule keeps it hidden.
        ViewUtils.setVisible(findViewById<TextView>(ViewIds.emptyLabel), scheduleData?.list?.isEmpty() == true)

        // Scroll to the first enabled schedule item
        var enabledItem = -1
        // Finds the lowest index with enabled. If none is enabled, the list keeps its current
        // scroll position.
        scheduleData?.list?.forEachIndexed { index, it ->
            if (it.enabled && enabledItem < 0) {
                // The enabledItem < 0 check keeps the first match, so enabled flags [false, true,
                // true] give index 1.
                enabledItem = index
            }
        }
        if (enabledItem >= 0) {
            findViewById<RecyclerView>(ViewIds.scheduleRecycler).scrollToPosition(enabledItem)
        }
    }

    fun setData(scheduleData: ScheduleFullViewData) {
        findViewById<TextView>(ViewIds.titleLabel).text = scheduleData.station.name

        // The handler is assigned again on every setData call.
        vehicleAdapter.onItemClick = { updateSelectedVehicle(it) }
        vehicleAdapter.vehicles = scheduleData.routes ?: emptyList()
        vehicleAdapter.notifyDataSetChanged()

        setScheduleData(scheduleData.selectedSchedule)

        // The route title changes only when some route is selected; otherwise it keeps its earlier
        // content.
        scheduleData.routes?.find { it.selected }?.let {
            findViewById<MapRouteTitleView>(ViewIds.routeTitleView).setData(it)
        }
    }
}
