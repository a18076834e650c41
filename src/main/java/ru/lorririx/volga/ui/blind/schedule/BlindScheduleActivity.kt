/*
 * Shows the timetable at one station: a horizontal strip of vehicle plates and, below it, the
 * hourly schedule of the selected plate for a chosen date. The station comes in the intent under
 * the key written by buildExtras, and onCreate shows its name and hands it to
 * RouteScheduleViewModel. Plate taps and date picks go to the view model through selectRoute and
 * setDate. Each non-null scheduleLiveData emission then redraws the plates, the route title and
 * the hours through showSchedule and updateSchedule.
 */
package ru.lorririx.volga.ui.blind.schedule

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.LinearSpacingDecoration
import app.dialog.DialogFactory
import app.map.render.ScheduleViewData
import app.ui2.BaseActivity
import app.util.DateUtils2
import ui.util.dpToPx
import app.util.formatTimeWithRelativeDate
import app.util3.setVisible
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.maps.widget.MapRouteTitleView
import schedule.ui.HourScheduleAdapter
import schedule.ui.PlateListAdapter
import schedule.ui.RouteScheduleViewModel
import ui.blindschedule.BlindScheduleViewData
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData
import java.util.Date

class BlindScheduleActivity : BaseActivity<RouteScheduleViewModel>() {
    companion object {
        /**
         * Callers pass this bundle as intent extras; the key must match the one read in onCreate,
         * or the screen gets no station.
         */
        fun buildExtras(station: StationViewData): Bundle {
            return Bundle().apply {
                putParcelable("extra_station", station)
            }
        }
    }

    private val vehicleAdapter = PlateListAdapter()
    private val scheduleAdapter = HourScheduleAdapter()
    /**
     * Starts from DateUtils2.startOfDay() and changes only through the date picker; it prefills
     * the picker and feeds the date label.
     */
    private var selectedDate: Date = DateUtils2.startOfDay()

    @set:Inject
    var presenter: RouteScheduleViewModel? = null

    override fun getViewModel(): RouteScheduleViewModel? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.blind_schedule_activity)

        setupRecyclers()
        setupClickListeners()

        updateDateLabel()

        // Null emissions are skipped, so whatever schedule is already shown stays on screen.
        getViewModel()?.scheduleLiveData?.observe(this){ schedule ->
            if (schedule!=null) showSchedule(schedule)
        }

        val station = intent.getParcelableExtra<StationViewData>("extra_station")
        // Without a station extra the title stays unset and the view model never receives
        // setStation.
        if (station != null) {
            findViewById<TextView>(R.id.titleLabel).text = station.name
            getViewModel()?.setStation(station)
        }
    }

    private fun updateDateLabel() {
        findViewById<TextView>(R.id.dateLabel).text = selectedDate.formatTimeWithRelativeDate(this)
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.backButton).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.dateLayout).setOnClickListener {
            // The picker opens at the current selection and returns milliseconds; the new date is
            // sent to the view model before the label is refreshed.
            DialogFactory.showDatePicker(this, selectedDate.time, onDateSelected={ date ->
                selectedDate = Date(date)
                getViewModel()?.setDate(selectedDate)
                updateDateLabel()
            })
        }
    }

    private fun setupRecyclers() {
        findViewById<RecyclerView>(R.id.vehiclesRecycler).apply {
            layoutManager = LinearLayoutManager(this@BlindScheduleActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LinearSpacingDecoration(dpToPx(16, resources), dpToPx(8, resources)))
            // The click listener is attached before the adapter is set on the recycler.
            vehicleAdapter.itemClickListener = { selectVehicle(it) }
            adapter = vehicleAdapter
        }
        findViewById<RecyclerView>(R.id.scheduleRecycler).apply {
            layoutManager = LinearLayoutManager(this@BlindScheduleActivity)
            adapter = scheduleAdapter
        }
    }

    private fun selectVehicle(vehicleData: RouteViewData) {
        // Only plates equal to the tapped item stay selected and all others are cleared; then the
        // whole strip is rebound before the view model switches route.
        vehicleAdapter.plates.forEach { it.selected = it == vehicleData }
        vehicleAdapter.notifyDataSetChanged()
        getViewModel()?.selectRoute(vehicleData)
    }

    private fun showSchedule(data: BlindScheduleViewData) {
        findViewById<TextView>(R.id.titleLabel).text = data.station.name
        // A null plate list is shown as an empty strip.
        vehicleAdapter.plates = data.schedules ?: emptyList()
        vehicleAdapter.notifyDataSetChanged()

        updateSchedule(data.selectedSchedule)

        // The title view shows the plate marked selected; if none is marked, the title keeps its
        // previous content.
        data.schedules?.find { it.selected }?.let { selPlate ->
            findViewById<MapRouteTitleView>(R.id.routeTitleView).setData(selPlate)
        }
    }

    private fun updateSchedule(schedule: ScheduleViewData?) {
        // A null schedule means loading: the progress bar shows, and the date row, empty label and
        // list are all hidden. An empty list shows only the empty label and the date row.
        findViewById<ProgressBar>(R.id.progress).setVisible(schedule == null)
        findViewById<LinearLayout>(R.id.dateLayout).setVisible(schedule != null)
        findViewById<TextView>(R.id.emptyLabel).setVisible(schedule?.list?.isEmpty() == true)
        findViewById<RecyclerView>(R.id.scheduleRecycler).setVisible(schedule?.list?.isNotEmpty() == true)
        scheduleAdapter.setHours(schedule?.list ?: listOf())
        scheduleAdapter.notifyDataSetChanged()

        // scroll to the first enabled hour, if any
        val activeItem =schedule?.list?.indexOfFirst { it.enabled }
        // indexOfFirst gives -1 when no hour is enabled, so only a real index is scrolled to; for
        // example, hours with enabled false, false, true scroll to position 2.
        if (activeItem!=null && activeItem>=0)
            findViewById<RecyclerView>(R.id.scheduleRecycler).scrollToPosition(activeItem)
    }
}
