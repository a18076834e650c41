/*
 * Lets the user search for a city and hands the chosen one back to the calling activity as a
 * result extra. An intent flag says whether the depart or the return city is being picked. That
 * flag sets the toolbar title, the presenter's mode and which stored city is preloaded into the
 * search field. Each edit clears the selection and sends the text to the presenter, whose
 * callbacks fill the list and switch between empty, error, loading and content views. Tapping a
 * city returns it and finishes the activity; Done can return the first match.
 */
package ru.dalrenex.core.features.searchTickets.pickcity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui3.BaseFragment
import city.search.CityAdapter
import city.search.CitySearchPresenter
import city.search.CitySearchView
import presenter.PresenterBinder
import network.ApiClient
import app.rides.StationInteractor
import ru.dalrenex.core.R
import ru.dalrenex.core.model.City
import app.filters.UserDataRepository
import app.util3.ResourceManager
import app.util3.UiStateController

class PickCityFragment : BaseFragment(), CitySearchView.CitiesCallback {

	private var cityAdapter = CityAdapter()
	private lateinit var presenter: CitySearchView
	private lateinit var uiStateController: UiStateController

	/**
	 * Read from the intent in onCreate before the presenter is built, since the presenter takes it
	 * as its mode.
	 */
	private var departCity = false
	/**
	 * Set by applySelectedCity and cleared on every text change and by clearSearch; the Done
	 * handler checks it.
	 */
	private var selectedCity: City? = null

	private fun applySelectedCity(city: City?) {
		selectedCity = city
		setSearchText(city?.cityTitle ?: "")
	}

	/**
	 * Finishes the host activity with RESULT_OK and the city under EXTRA_CITY_DATA, the key
	 * getCityFromIntent reads.
	 */
	private fun returnCity(city: City) {
		val data = Intent()
		data.putExtra(EXTRA_CITY_DATA, city)
		requireActivity().setResult(Activity.RESULT_OK, data)
		requireActivity().finish()
	}

	/**
	 * Posted on the search field with a 100 ms delay instead of run at once; it looks the field up
	 * again through the fragment's view.
	 */
	private fun requestKeyboard() {
		requireView().findViewById<EditText>(R.id.search_field).postDelayed({
			val keyboard = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			keyboard.showSoftInput(view?.findViewById(R.id.search_field), 1)
		}, 100)
	}

	/**
	 * Every call focuses the field and asks for the keyboard; setText also fires
	 * SearchTextWatcher, so the new text is sent to the presenter as a query.
	 */
	private fun setSearchText(text: String) {
		requireView().findViewById<EditText>(R.id.search_field).setText(text)
		requireView().findViewById<EditText>(R.id.search_field).requestFocus()
		requestKeyboard()
	}

	private fun clearSearch() {
		setSearchText("")
		selectedCity = null

		presenter.submitQuery("")
	}

	private fun setupCityList() {
		requireView().findViewById<RecyclerView>(R.id.cities_recycler).layoutManager = LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.cities_recycler).adapter = cityAdapter
		cityAdapter.setOnCityClickListener { city: City -> returnCity(city) }
	}

	private fun setupToolbar() {
		requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(getString(if (departCity) R.string.select_depart_city else R.string.select_return_city))
		(activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
		((activity as AppCompatActivity).supportActionBar)?.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
	}

	/**
	 * The accept button calls presenter.search with the current text, while typing goes through
	 * submitQuery.
	 */
	private fun submitSearch() {
		presenter.search(requireView().findViewById<EditText>(R.id.search_field).text.toString())
	}

	override fun hideProgress() {
		uiStateController.showContent()
	}

	/**
	 * An empty list shows the no-results message in place of the list; the adapter gets the list
	 * either way, so earlier rows are replaced.
	 */
	override fun showCities(cityList: List<City>) {
		if (cityList.isEmpty())
			uiStateController.showEmpty(getString(R.string.search_no_results))
		else
			uiStateController.showContent()

		cityAdapter.setCities(cityList)
	}

	override fun onCreate(savedInstanceState: Bundle?) {

		departCity = requireActivity().intent.getBooleanExtra(EXTRA_IS_DEPART_CITY, false)

		val apiClient = ApiClient.create2(requireContext())
		val cityRepo = StationInteractor(apiClient.createDalreNexApi())
		val resourceManager = ResourceManager(requireContext())
		val citySearchPresenter = CitySearchPresenter(this, cityRepo, resourceManager, departCity)
		presenter = citySearchPresenter

		bindPresenter(PresenterBinder(citySearchPresenter))

		super.onCreate(savedInstanceState)

		// Needed so onOptionsItemSelected receives the toolbar's home button.
		setHasOptionsMenu(true)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_city_select, container, false)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up arrow finishes the activity without setting a result, so no city is returned.
		if (item.itemId == android.R.id.home) {
			requireActivity().finish()
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupToolbar()

		// Presenter callbacks use uiStateController, so it must be built before any of them
		// arrive.
		uiStateController = UiStateController.Builder()
			.withEmptyUi(view.findViewById(R.id.empty_ui))
			.withErrorUi(view.findViewById(R.id.error_ui))
			.withLoadingUi(view.findViewById(R.id.loading_ui))
			.withContentUi(requireView().findViewById(R.id.cities_recycler))
			.build()

		setupCityList()

		// The watcher is attached before the stored city is applied, so preloading that city also
		// sends its title to the presenter as a query.
		requireView().findViewById<EditText>(R.id.search_field).addTextChangedListener(SearchTextWatcher())
		requireView().findViewById<EditText>(R.id.search_field).setOnEditorActionListener(EditorActionListener())

		requireView().findViewById<ImageButton>(R.id.btn_clear_search).setOnClickListener { clearSearch() }
		requireView().findViewById<Button>(R.id.btn_accept).setOnClickListener { submitSearch() }

		val userData = UserDataRepository(requireContext()).getUserData()

		if (departCity)
			applySelectedCity(userData.departCity)
		else
			applySelectedCity(userData.returnCity)
	}

	override fun showAlert(message: String) {
		uiStateController.showError(message)
	}

	override fun showMessage(message: String) {
		uiStateController.showMessage(message)
	}

	private inner class SearchTextWatcher : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			selectedCity = null
			presenter.submitQuery(s.toString())
		}

		override fun afterTextChanged(s: Editable?) {}
	}

	private inner class EditorActionListener : TextView.OnEditorActionListener {
		override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
			// Only the Done action is handled; any other action returns false so default handling
			// runs.
			if (actionId == EditorInfo.IME_ACTION_DONE) {

				var city: City? = null
				val textLength = requireView().findViewById<EditText>(R.id.search_field).text.length
				// With empty text nothing is returned, but Done is still consumed.
				if (textLength > 0) {
					// an already selected city just closes the screen, otherwise the first match is taken
					if (selectedCity != null && activity != null) {
						// Goes back without calling returnCity, so no new result is set here.
						requireActivity().onBackPressed()
						return true
					} else
						city = cityAdapter.getFirstCity()
				}

				// If no first city was found, nothing is returned and the screen stays open.
				if (city != null)
					returnCity(city)

				return true
			}
			return false
		}
	}

	companion object {
		const val EXTRA_CITY_DATA = "extra_city"

		const val EXTRA_IS_DEPART_CITY = "isDepartCity"

		/**
		 * Reads back the city stored by returnCity; null when the extra is absent.
		 */
		fun getCityFromIntent(data: Intent): City? {
			return data.getParcelableExtra(EXTRA_CITY_DATA)
		}
	}
}
