/*
 * The fragment lets the user choose departure and return cities, a departure date and a passenger
 * count, then opens the booking screen. It loads a shared UserData from RideDataRepository when
 * the view is created. Each city or date change edits that object, saves it back at once and then
 * refreshes the matching views. City choices go out through startActivityForResult and come back
 * through onActivityResult, while the date comes from a DatePickerDialog. The repository must
 * exist from onCreate before onViewCreated and onStart read it, and swapping cities runs paired
 * fade animations that keep the swap button disabled until the departure title has faded back in.
 */
package searchtickets

import android.animation.Animator
import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.rides.RideDataRepository
import app.filters.FilterRepository
import app.ui3.BaseFragment
import app.util3.DateUtils2
import ru.dalrenex.core.features.searchTickets.BookingActivity
import ru.dalrenex.core.features.searchTickets.pickcity.PickCityActivity
import ru.dalrenex.core.features.searchTickets.pickcity.PickCityFragment
import ru.dalrenex.core.model.City
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.R.drawable as DrawableIds
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.plurals as PluralsRes
import java.util.Calendar
import java.util.Date

class SearchTicketsFragment : BaseFragment() {

    companion object {

        /**
         * These request codes tell onActivityResult which city picker returned; showPickCity picks
         * one from its isDepartureCity flag.
         */
        const val REQUEST_CODE_CITY_DEPARTURE = 1
        const val REQUEST_CODE_CITY_RETURN = 2
    }

    /**
     * The count lives only in this field until startBooking passes it to userData.init.
     * updatePassengerCount keeps it between 1 and 5 by disabling the minus and plus buttons at
     * those ends, and the click handlers rely on that.
     */
    private var passengerCount = 1
    private lateinit var userDataInteractor: RideDataRepository
    /**
     * Replaced by the repository's copy in onViewCreated; every city and date edit is written back
     * through saveUserData.
     */
    private var userData = UserData()

    private fun onDepartCityClick(view: View) {
        showPickCity(isDepartureCity = true)
    }

    /**
     * calendar is the instance showDatePicker seeded from the stored departDate, so fields not set
     * here, such as the time of day, keep their earlier values. DatePicker months are zero-based,
     * like Calendar.MONTH, so month passes straight through.
     */
    private fun onDateSet(calendar: Calendar, view: DatePicker?, year: Int, month: Int, day: Int) {
        calendar.apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
        }

        userData.departDate = calendar.time

        updateDateText(calendar.time)
        userDataInteractor.saveUserData(userData)
    }

    private fun updateDateText(date: Date) {
        // view!! throws if this runs before the view is created or after it is destroyed.
        view!!.findViewById<TextView>(IdRes.date).text = DateUtils2.formatDate(date)
    }

    /**
     * Only the departure side changes here, so the swap button state is left alone, unlike in
     * onReturnCityPicked.
     */
    private fun onDepartCityPicked(city: City) {
        userData.departCity = city
        userDataInteractor.saveUserData(userData)

        updateCityTitles()
        updateSearchButton()
    }

    private fun showPickCity(isDepartureCity: Boolean) {
        val intent = Intent(
            context,
            PickCityActivity::class.java
        )
        // The boolean extra tells PickCityActivity which side is being chosen; the picked city
        // comes back through onActivityResult under the matching request code.
        intent.putExtra(
            "isDepartCity",
            isDepartureCity
        )

        val requestCode =
            if (isDepartureCity) REQUEST_CODE_CITY_DEPARTURE
            else REQUEST_CODE_CITY_RETURN

        startActivityForResult(intent, requestCode)
    }

    private fun onReturnCityClick(view: View) {
        showPickCity(isDepartureCity = false)
    }

    /**
     * The return city also decides whether swapping is allowed, so updateReturnCityButton runs
     * here as well as the title and search refreshes.
     */
    private fun onReturnCityPicked(city: City) {
        userData.returnCity = city
        userDataInteractor.saveUserData(userData)

        updateCityTitles()
        updateReturnCityButton()
        updateSearchButton()
    }

    private fun onSwapClick(view: View) {
        swapCities()
    }

    private fun onPassengerIncrement(view: View) {
        passengerCount++
        updatePassengerCount()
    }

    private fun onPassengerDecrement(view: View) {
        passengerCount--
        updatePassengerCount()
    }

    private fun onSearchClick(view: View) {
        startBooking()
    }

    private fun onDateClick(view: View) {
        showDatePicker()
    }

    private fun initDepartDate() {
        val now = Date()
        // before(now) compares full timestamps, so a stored date even minutes in the past is reset
        // to the current moment and saved. For example, a date of yesterday becomes now when
        // onStart runs.
        if (userData.departDate == null || userData.departDate!!.before(now)) {
            userData.departDate = now
            userDataInteractor.saveUserData(userData)
        }
        updateDateText(userData.departDate!!)
    }

    private fun showDatePicker() {
        /* display the datepicker for user interaction */
        val calendar = Calendar.getInstance()
        // departDate has already been filled by initDepartDate in onStart, so the dialog opens on
        // the stored day.
        calendar.time = userData.departDate

        val datePickerDialog =
            DatePickerDialog(
                requireContext(), DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    onDateSet(calendar, view, year, month, dayOfMonth)
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

        // Do not select days before now
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()

        datePickerDialog.show()
    }

    private fun startBooking() {
        // The passenger count is written into userData and saved before BookingActivity starts, so
        // the next screen can read it from the repository.
        userData.init(passengerCount)
        userDataInteractor.saveUserData(userData)

        val filterRepository = FilterRepository()
        // Any stored filter is deleted before each new booking search.
        filterRepository.deleteFilter()

        startActivity(
            Intent(
                context,
                BookingActivity::class.java
            )
        )
    }

    /**
     * Each control gets a method reference. This must run after the view exists, which is why
     * onViewCreated calls it last.
     */
    private fun bindClickListeners() {
        this.view!!.findViewById<LinearLayout>(IdRes.cityDepartSelector).setOnClickListener(::onDepartCityClick)
        this.view!!.findViewById<LinearLayout>(IdRes.cityReturnSelector).setOnClickListener(::onReturnCityClick)
        this.view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).setOnClickListener(::onSwapClick)
        this.view!!.findViewById<ImageView>(IdRes.increasePassengers).setOnClickListener(::onPassengerIncrement)
        this.view!!.findViewById<ImageView>(IdRes.decreasePassengers).setOnClickListener(::onPassengerDecrement)
        this.view!!.findViewById<Button>(IdRes.searchTicketsButton).setOnClickListener(::onSearchClick)
        this.view!!.findViewById<TextView>(IdRes.date).setOnClickListener(::onDateClick)
    }

    private fun swapCities() {
        val temp = userData.departCity
        userData.departCity = userData.returnCity
        userData.returnCity = temp
        userDataInteractor.saveUserData(userData)

        // Region texts change immediately, while the city titles change halfway through the fades
        // in animateCityTitles.
        view!!.findViewById<TextView>(IdRes.titleDepartRegion).text = userData.departCity.fullRegion
        view!!.findViewById<TextView>(IdRes.titleReturnRegion).text = userData.returnCity.fullRegion

        animateCityTitles()
    }

    // Fades both city titles out, swaps their text and fades them back in
    private fun animateCityTitles() {

        // The departure title fades out over 500 ms and disables the swap button when it starts.
        // When the fade ends it sets the new title and fades back in with
        // DepartCityAnimationListener, which re-enables the button, so one swap cycle takes about
        // 1000 ms.
        view!!.findViewById<TextView>(IdRes.titleDepartCity)
            .animate()
            .alpha(0.0f)
            .setDuration(500)
            .setListener(object : Animator.AnimatorListener {

                override fun onAnimationEnd(animation: Animator) {

                    // The fragment may have been detached within the 500 ms, and the view!! calls
                    // below would then throw.
                    if (!isAdded) return

                    view!!.findViewById<TextView>(IdRes.titleDepartCity).text = userData.departCity.cityTitle

                    view!!.findViewById<TextView>(IdRes.titleDepartCity)
                        .animate()
                        .alpha(1.0f)
                        .setDuration(500)
                        .setListener(DepartCityAnimationListener(this@SearchTicketsFragment))
                }

                override fun onAnimationStart(animation: Animator) {
                    view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).isEnabled = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        // The return title runs the same fade but never touches the swap button. Only the
        // departure chain re-enables it, and both chains use equal durations.
        view!!.findViewById<TextView>(IdRes.titleReturnCity)
            .animate()
            .alpha(0.0f)
            .setDuration(500)
            .setListener(object : Animator.AnimatorListener {

                override fun onAnimationEnd(animation: Animator) {

                    if (!isAdded) return

                    view!!.findViewById<TextView>(IdRes.titleReturnCity).text = userData.returnCity.cityTitle

                    view!!.findViewById<TextView>(IdRes.titleReturnCity)
                        .animate()
                        .alpha(1.0f)
                        .setDuration(500)
                        .setListener(ReturnCityAnimationListener(this@SearchTicketsFragment))
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
    }

    /**
     * This is a nested, not inner, class, so it reaches the fragment only through the reference
     * passed in.
     */
    class DepartCityAnimationListener constructor(private var searchTicketsFragment: SearchTicketsFragment) :
        Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) {

            if (!searchTicketsFragment.isAdded) return

            // Re-enables the button that onAnimationStart in animateCityTitles disabled, allowing
            // the next swap.
            searchTicketsFragment.view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).isEnabled = true
            searchTicketsFragment.view!!.findViewById<TextView>(IdRes.titleDepartCity).clearAnimation()
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class ReturnCityAnimationListener constructor(private var searchTicketsFragment: SearchTicketsFragment) :
        Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) {

            // The same detach guard as in the departure listener, since view!! would throw once
            // the fragment is removed.
            if (!searchTicketsFragment.isAdded) return

            searchTicketsFragment.view!!.findViewById<TextView>(IdRes.titleReturnCity).clearAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    private fun updateSearchButton() {
        // Search is enabled only when both cities are set.
        view!!.findViewById<Button>(IdRes.searchTicketsButton).isEnabled = (
                userData.departCity != null
                        && userData.returnCity != null)
    }

    private fun updateReturnCityButton() {

        // Swapping is only possible when a return city is set
        if (userData.returnCity != null) {
            // The icon changes along with the enabled state, so the button looks inactive whenever
            // there is no return city to swap with.
            view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).isEnabled = true
            view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).setImageResource(DrawableIds.swap_cities)
        } else {
            view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).isEnabled = false
            view!!.findViewById<ImageButton>(IdRes.swapCitiesButton).setImageResource(DrawableIds.swap_cities_disabled)
        }
    }

    private fun updatePassengerCount() {

        view!!.findViewById<TextView>(IdRes.passengerCount).text = passengerCount.toString()
        // getQuantityString picks the plural form of the passenger label that matches the count.
        view!!.findViewById<TextView>(IdRes.passengerCountText).text =
            resources.getQuantityString(PluralsRes.plural_passengers, passengerCount)

        // At a count of 1 the minus button is disabled and greyed, so the count cannot drop below
        // 1 through the UI.
        if (passengerCount > 1) {
            view!!.findViewById<ImageView>(IdRes.decreasePassengers).setImageResource(DrawableIds.minus)
            view!!.findViewById<ImageView>(IdRes.decreasePassengers).isEnabled = true
        } else {
            view!!.findViewById<ImageView>(IdRes.decreasePassengers).setImageResource(DrawableIds.minus_disabled)
            view!!.findViewById<ImageView>(IdRes.decreasePassengers).isEnabled = false
        }

        // At exactly 5 the plus button is disabled. For example, going from 4 to 5 greys out plus
        // while minus stays active.
        if (passengerCount == 5) {
            view!!.findViewById<ImageView>(IdRes.increasePassengers).setImageResource(DrawableIds.plus_disabled)
            view!!.findViewById<ImageView>(IdRes.increasePassengers).isEnabled = false
        } else {
            view!!.findViewById<ImageView>(IdRes.increasePassengers).setImageResource(DrawableIds.plus)
            view!!.findViewById<ImageView>(IdRes.increasePassengers).isEnabled = true
        }
    }

    private fun updateCityTitles() {
        view!!.findViewById<TextView>(IdRes.titleDepartCity).text = userData.departCity.cityTitle
        view!!.findViewById<TextView>(IdRes.titleDepartRegion).text = userData.departCity.fullRegion

        // Without a return city both texts are set to null, so no stale titles remain.
        if (userData.returnCity != null) {
            view!!.findViewById<TextView>(IdRes.titleReturnCity).text = userData.returnCity.cityTitle
            view!!.findViewById<TextView>(IdRes.titleReturnRegion).text = userData.returnCity.fullRegion
        } else {
            view!!.findViewById<TextView>(IdRes.titleReturnCity).text = null
            view!!.findViewById<TextView>(IdRes.titleReturnRegion).text = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A result is applied only on RESULT_OK with non-null data and a city that
        // PickCityFragment.getCityFromIntent decodes. Cancelled picks and unknown codes change
        // nothing, and every result still reaches super.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CITY_DEPARTURE -> {
                    if (data != null) {
                        PickCityFragment.getCityFromIntent(data)?.let(::onDepartCityPicked)
                    }
                }
                REQUEST_CODE_CITY_RETURN -> {
                    if (data != null) {
                        PickCityFragment.getCityFromIntent(data)?.let(::onReturnCityPicked)
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository is created here because onViewCreated and onStart both read through it
        // later.
        userDataInteractor = RideDataRepository.Factory.create(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(
            LayoutRes.fragment_ticket_search,
            container, false);
    }

    override fun onDestroyView() {
        super.onDestroyView()

        dismissProgress()
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so userData has already been loaded when the date is
        // checked and shown.
        initDepartDate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reloads the saved data each time the view is created, then refreshes every control from
        // it before the click handlers are bound.
        userData = userDataInteractor.getUserData()

        updatePassengerCount()
        updateCityTitles()
        updateReturnCityButton()
        updateSearchButton()

        bindClickListeners()
    }
}
