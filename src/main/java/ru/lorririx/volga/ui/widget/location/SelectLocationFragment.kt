/*
 * Shows a spinner of locations backed by an injected view model and passes the user's choice back
 * to it. onViewCreated builds the adapter, attaches the selection listener, observes the location
 * list and the selected index, and then asks the view model to load. The list observer refills the
 * adapter and the index observer moves the spinner, so the view model drives both content and
 * selection. The companion object stores and reads a Location in an Intent extra.
 */
package ru.lorririx.volga.ui.widget.location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import app.ui2.BaseFragment
import app.location.SelectLocationViewModel
import app.util.ViewUtils
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.model.Location

class SelectLocationFragment : BaseFragment<SelectLocationViewModel>() {

    private var viewModel: SelectLocationViewModel? = null
    override fun getViewModel(): SelectLocationViewModel? {
        return viewModel
    }

    /**
     * Setter injection must run before onViewCreated, otherwise viewModel stays null and every
     * view-model call below is silently skipped by the safe calls.
     */
    @Inject fun setViewModel(viewModel: SelectLocationViewModel) {
        this.viewModel = viewModel
    }

    private var adapter: LocationAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.location_spinner_fragment, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // A new adapter is made each time the view is created, and applyLocations always writes
        // into the current one.
        adapter = LocationAdapter(requireContext())

        val selectLocation = v.findViewById<AppCompatSpinner>(ViewIds.locationSpinner)
        selectLocation.adapter = adapter
        selectLocation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The raw spinner position is sent, so it indexes the list in the same order
                // applyLocations added it to the adapter.
                viewModel?.selectLocation(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        viewModel?.getLocations()?.observe(this, Observer<List<Location>> { locations -> applyLocations(locations) })
        viewModel?.getSelectedIndex()?.observe(this, Observer<Int> { index -> applySelection(index) })
        // Loading starts only after both observers are registered, so the first emitted values
        // reach them.
        viewModel?.loadLocations()
    }

    private fun applySelection(index: Int) {
        // requireView throws if the fragment has no view when an index arrives.
        val selectLocation = requireView().findViewById<AppCompatSpinner>(ViewIds.locationSpinner)
        selectLocation.setSelection(index)
    }

    private fun applyLocations(locations: List<Location>) {
        // Clear then addAll replaces the whole list: five old rows followed by three new ones
        // leave exactly three.
        adapter?.clear()
        adapter?.addAll(locations)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both functions use the same "extra_location" key, so an intent built by createResultIntent
     * reads back its Location; a null intent or a missing extra gives null.
     */
    companion object LocationIntents {
        fun createResultIntent(location: Location): Intent {
            val result = Intent()
            result.putExtra("extra_location", location)
            return result
        }

        fun getLocationFromIntent(data: Intent?): Location? {
            return data?.getParcelableExtra("extra_location")
        }
    }

    /**
     * Only the dropdown rows are custom; the closed spinner uses ArrayAdapter's default view built
     * from passes_location_item.
     */
    private class LocationAdapter(context: Context) : ArrayAdapter<Location>(context, R.layout.passes_location_item) {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled convertView is reused as-is, so both the label and the divider visibility
            // are set on every call.
            val rootView = convertView ?: inflater.inflate(R.layout.passes_location_dropdown_item, parent, false)

            val item = getItem(position)

            val text = rootView.findViewById<TextView>(ViewIds.titleLabel)
            text.text = item?.name

            // The divider is hidden under the last item
            val separator = rootView.findViewById<View>(ViewIds.divider)
            // With count 4, positions 0 to 2 show the divider and position 3 hides it.
            ViewUtils.setVisible(separator, position < count - 1)

            return rootView
        }
    }
}
