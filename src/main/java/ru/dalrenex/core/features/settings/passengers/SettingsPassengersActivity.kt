/*
 * Lists passengers and lets the user add, edit, delete or pick them. A PassengersPresenter loads
 * the list on every start and pushes it back through setPassengers and showEmptyView. Row actions
 * come from the adapter into PassengerActionListener, which does one of three things: it returns
 * the picked passenger, opens SettingsEditPassengerActivity, or asks the presenter to delete after
 * a confirm dialog. The picked passenger goes under the result key that getPassengerFromResult
 * reads.
 */
package ru.dalrenex.core.features.settings.passengers

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DialogUtils
import app.passenger.PassengerListAdapter
import app.passenger.PassengersActions
import app.passenger.PassengersPresenter
import app.recycler.SpaceItemDecoration
import app.filters.PassengerRepository
import app.rides.PassengerInteractor
import app.util3.DimenUtils
import app.util3.setVisible
import presenter.PresenterActivity
import presenter.PresenterBinder
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.menu as MenuRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.model.Passenger

class SettingsPassengersActivity : PresenterActivity(), PassengersActions.PassengersView {

    companion object {

        /**
         * selectable defaults to false and is read back in setupRecyclerView with the same
         * default, so an intent without the extra behaves as not selectable.
         */
        fun newIntent(context: Context, selectable: Boolean = false): Intent {
            val intent = Intent(context, SettingsPassengersActivity::class.java)
            intent.putExtra("extra_selectable", selectable)

            return intent
        }

        /**
         * Returns null when the result intent has no passenger under this key.
         */
        fun getPassengerFromResult(data: Intent): Passenger? = data.getParcelableExtra("extra_passenger")
    }

    /**
     * The adapter is created in setupRecyclerView during onCreate, before onStart, so
     * setPassengers can use it once loading starts.
     */
    private lateinit var adapter: PassengerListAdapter
    private lateinit var presenter: PassengersActions

    override fun onCreate(savedInstanceState: Bundle?) {
        // The field is set and the presenter bound before super.onCreate, so the presenter exists
        // for every later callback.
        val passengersPresenter = PassengersPresenter(this, PassengerInteractor(PassengerRepository()))
        presenter = passengersPresenter
        bindPresenter(PresenterBinder(passengersPresenter))

        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_passengers)

        setupToolbar()
        setupRecyclerView()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(IdRes.toolbar))
        supportActionBar?.setDisplayOptions(12)
    }

    private fun setupRecyclerView() {
        // The adapter receives the selectable flag and this activity's listener for clicks, edits
        // and deletes.
        adapter = PassengerListAdapter(PassengerActionListener(), intent.getBooleanExtra("extra_selectable", false))

        findViewById<RecyclerView>(IdRes.passengers_recycler_view).adapter = adapter
        findViewById<RecyclerView>(IdRes.passengers_recycler_view).layoutManager = LinearLayoutManager(this)

        val verticalSpacingDp = DimenUtils.dpToPx(resources, 4)
        findViewById<RecyclerView>(IdRes.passengers_recycler_view).addItemDecoration(SpaceItemDecoration(verticalSpacingDp))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuRes.menu_passengers, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                IdRes.action_add_passenger -> {
                    // Started with a null id and without a request for a result. The list picks up
                    // changes through onStart when this screen is visible again.
                    startActivity(SettingsEditPassengerActivity.newIntent(this))
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onStart() {
        super.onStart()

        // Loading on every start, not only in onCreate, shows changes made in the edit screen
        // after it closes.
        presenter.loadPassengers()
    }

    override fun showError() {
        DialogUtils.showMessage(this, getString(StringRes.something_gone_wrong))
    }

    override fun setPassengers(passengers: List<Passenger>) {
        adapter.setPassengers(passengers)
    }

    override fun showEmptyView(visible: Boolean) {
        findViewById<TextView>(IdRes.no_upcoming_ride_view).setVisible(visible)
    }

    override fun onPassengersDeleted() {
        Toast.makeText(this, StringRes.passenger_deleted, Toast.LENGTH_SHORT).show()
    }

    //
    // Adapter callbacks
    //

    private inner class PassengerActionListener : PassengerListAdapter.PassengerListener {

        /**
         * Each click returns the passenger as RESULT_OK and closes the screen. Whether clicks
         * arrive when the list is not selectable is up to the adapter.
         */
        override fun onPassengerClick(passenger: Passenger) {
            val result = Intent()
            result.putExtra("extra_passenger", passenger)
            setResult(Activity.RESULT_OK, result)

            finish()
        }

        override fun onEdit(passenger: Passenger) {
            startActivity(SettingsEditPassengerActivity.newIntentForPassenger(this@SettingsPassengersActivity, passenger.id))
        }

        override fun onDelete(passenger: Passenger) {
            // Only the OK listener deletes, using the id of the captured passenger. Dismissing the
            // dialog changes nothing.
            DialogUtils.showConfirmDialog(this@SettingsPassengersActivity,
                    getString(StringRes.remove_passenger_dlg_msg),
                    okListener = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                        presenter.deletePassenger(passenger.id)
                    })
        }
    }
}
