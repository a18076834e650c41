/*
 * Lets the user narrow results by price range, departure and arrival hour, and station, then saves
 * the choice. onViewCreated loads the stored Filter from FilterRepository first and seeds the seek
 * bars and station spinner from it, so setup order matters. The price bar writes into the filter
 * through its range listener and the spinner on selection, while the two time bars are read only
 * in applyFilters. Apply saves the filter, runs the optional onApply callback and dismisses; reset
 * clears the filter in memory and rewinds the controls without saving.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import app.filters.FilterRepository
import ru.dalrenex.core.model.Filter
import ru.dalrenex.core.model.response.StationInfo
import ru.dalrenex.core.ui.MySeekBar

class FilterDialog: BaseDialogFragment() {
    /**
     * Held only as a field on this instance, so it must be set through setOnApply on the instance
     * actually shown.
     */
    private var onApply: (() -> Unit)? = null

    /**
     * Working copy, replaced by the stored filter in onViewCreated and changed by the controls
     * until applyFilters saves it.
     */
    private var filter = Filter()

    /**
     * Assigned in setupStationSpinner; resetFilters reads it, which works only because the reset
     * button is bound after that setup.
     */
    private lateinit var stationAdapter: ArrayAdapter<StationInfo>

    /**
     * Nulls every field, then rewinds the controls: the price bar to the full range from the
     * arguments (0 when missing), both time bars to 0–24, and the spinner to its first entry.
     */
    private fun resetFilters() {
        filter.apply {
            arrivalMinTime = null
            arrivalMaxTime = null

            departMinTime = null
            departMaxTime = null

            priceMax = null
            priceMin = null
            stationInfo = null
        }

        requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar)
                .setMaxStartValue((arguments?.getInt("priceMax")?:0).toFloat())
                .setMinStartValue((arguments?.getInt("priceMin")?:0).toFloat())
                .apply()

        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setMinStartValue(0f).setMaxStartValue(24f).apply()
        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setMinStartValue(0f).setMaxStartValue(24f).apply()

        // Position 0 is the all-stations entry, so selecting it keeps stationInfo null through the
        // spinner listener.
        if(stationAdapter.count > 0)
            requireView().findViewById<Spinner>(app.R.id.stationSpinner).setSelection(0)
    }

    private fun setupPriceSeekBar() {
        val priceMax = arguments?.getInt("priceMax") ?: 0
        val priceMin = arguments?.getInt("priceMin") ?: 0

        // The bar shows only with a nonzero priceMax in the arguments and the dualPane resource
        // true; when hidden, its start values and listener are still set below.
        if (priceMax != 0 && resources.getBoolean(app.R.bool.dualPane)) {
            requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(app.R.id.priceTitle).visibility = View.VISIBLE

            requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setSteps(1f)
            requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setMinValue(priceMin.toFloat())
            requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setMaxValue(priceMax.toFloat())
        } else {
            requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).visibility = View.GONE
            requireView().findViewById<TextView>(app.R.id.priceTitle).visibility = View.GONE
        }

        // A stored bound wins over the argument bound: with no stored prices and arguments
        // 100..500, start values become 99.999 and 500.001, each 0.001 outside the range.
        val minSelectedPrice = filter.priceMin?.toFloat() ?: priceMin.toFloat()
        val maxSelectedPrice = filter.priceMax?.toFloat() ?: priceMax.toFloat()

        requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setMinStartValue(minSelectedPrice - .001f)
        requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setMaxStartValue(maxSelectedPrice + .001f)
        requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).apply()

        // Values reported by this listener are copied into the filter through onPriceRangeChanged.
        requireView().findViewById<MySeekBar>(app.R.id.priceSeekBar).setOnRangeSeekbarFinalValueListener { minValue, maxValue ->
            onPriceRangeChanged(minValue, maxValue)
        }
    }

    private fun onPriceRangeChanged(minValue: Number, maxValue: Number) {
        // toInt drops the fraction, so 250.7 is stored as 250.
        filter.priceMin = minValue.toInt()
        filter.priceMax = maxValue.toInt()
    }

    private fun onResetClicked(view: View) {
        resetFilters()
    }

    private fun applyFilters() {
        // Time bounds are set from the bars' current selections even if untouched, while price and
        // station keep whatever their listeners last wrote, including nulls left by reset.
        filter.departMaxTime = requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).selectedMaxValue.toInt()
        filter.departMinTime = requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).selectedMinValue.toInt()
        filter.arrivalMaxTime =  requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).selectedMaxValue.toInt()
        filter.arrivalMinTime =  requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).selectedMinValue.toInt()

        // The callback runs only after saving, and the dialog closes last.
        FilterRepository().saveFilter(filter)
        onApply?.let { it() }
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onApplyClicked(view: View) {
        applyFilters()
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(app.R.id.resetButton).setOnClickListener { onResetClicked(it) }
        requireView().findViewById<ImageButton>(app.R.id.closeButton).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<Button>(app.R.id.applyButton).setOnClickListener { onApplyClicked(it) }
    }

    private fun setupStationSpinner() {
        // A missing arguments bundle or station list leaves only the all-stations entry.
        var stations = (arguments?.getParcelableArrayList<StationInfo>("extra_stations") ?: listOf()).toMutableList()

        // The first entry clears the station filter
        StationInfo().apply { stationTitle = resources.getString(app.R.string.allStations) }.also { emptyStation ->
            stations.add(0, emptyStation)
        }

        // The adapter is filled from the same list, so a spinner position indexes stations
        // directly, with the placeholder at 0.
        stationAdapter = ArrayAdapter<StationInfo>(requireContext(), android.R.layout.simple_spinner_item)
        stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stationAdapter.addAll(stations)

        requireView().findViewById<Spinner>(app.R.id.stationSpinner).adapter = stationAdapter
        requireView().findViewById<Spinner>(app.R.id.stationSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Position 0 maps to no station filter rather than to the placeholder object.
                if(position == 0)
                    filter.stationInfo = null
                else
                    filter.stationInfo = stations[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        if(filter.stationInfo != null)
            // getPosition finds the stored station by equality in the adapter's list; moving the
            // spinner there fires onItemSelected, which writes the same station back.
            requireView().findViewById<Spinner>(app.R.id.stationSpinner).setSelection(stationAdapter.getPosition(filter.stationInfo))
    }

    fun setOnApply(onApply: (() -> Unit)?) {
        this.onApply = onApply
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the confirm dialog, the window fills the screen in both directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        with(dialog) {
            // Requested here because window features must be set before content is added.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(app.R.layout.dialogFilter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the setup calls below, which read this filter to seed the controls.
        filter = FilterRepository().filter

        setupPriceSeekBar()

        // Both time bars cover hours 0 to 24 in steps of 1.
        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setSteps(1f)
        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setMinValue(0f)
        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setMaxValue(24f)
        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setItTime(true)

        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setSteps(1f)
        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setMinValue(0f)
        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setMaxValue(24f)
        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setItTime(true)

        // Start values are set only for stored bounds; a null bound leaves the bar's own default,
        // and apply() then commits what was set.
        filter.departMinTime?.let { value ->
            requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setMinStartValue(value.toFloat())
        }
        filter.departMaxTime?.let { value ->
            requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).setMaxStartValue(value.toFloat())
        }

        requireView().findViewById<MySeekBar>(app.R.id.departTimeSeekBar).apply()

        filter.arrivalMinTime?.let { value ->
            requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setMinStartValue(value.toFloat())
        }
        filter.arrivalMaxTime?.let { value ->
            requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).setMaxStartValue(value.toFloat())
        }

        requireView().findViewById<MySeekBar>(app.R.id.arrivalTimeSeekBar).apply()


        // Station setup precedes binding, so stationAdapter is initialised before any reset click
        // can reach resetFilters.
        setupStationSpinner()

        bindClickListeners()
    }

    companion object
}
