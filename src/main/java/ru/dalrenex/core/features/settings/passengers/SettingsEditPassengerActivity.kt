/*
 * Edits one passenger through a PassengerDetailsPresenter. onCreate asks the presenter to load the
 * passenger whose id is in the intent, and the presenter answers through showPassenger or
 * showError. Save sends the form's passenger back to the presenter. When the presenter calls
 * onPassengerSaved, the passenger is returned to the caller as RESULT_OK and the screen closes.
 */
package ru.dalrenex.core.features.settings.passengers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import app.passenger.PassengerDetailsActions
import app.passenger.PassengerDetailsPresenter
import app.rides.PassengerInteractor
import presenter.PresenterActivity
import presenter.PresenterBinder
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.menu as MenuRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.ui.EditPassengerView

class SettingsEditPassengerActivity : PresenterActivity(), PassengerDetailsActions.PassengerDetailsView {

    companion object {

        /**
         * Passes a null id, which onCreate forwards unchanged to loadPassenger.
         */
        fun newIntent(context: Context): Intent = newIntentForPassenger(context, null)

        fun newIntentForPassenger(context: Context, passengerId: String?): Intent {
            val intent = Intent(context, SettingsEditPassengerActivity::class.java)
            // This key must match the one read in onCreate, and a null id is stored as it is.
            intent.putExtra("extra_passenger_id", passengerId)

            return intent
        }
    }

    /**
     * Menu actions and savePassenger read this field, so it has to be assigned in onCreate before
     * they can run.
     */
    private lateinit var presenter: PassengerDetailsActions

    override fun onCreate(savedInstanceState: Bundle?) {
        // The field is set and the presenter bound before super.onCreate, so the presenter exists
        // before any later callback reaches it.
        val detailsPresenter = PassengerDetailsPresenter(this, PassengerInteractor.create())
        presenter = detailsPresenter
        bindPresenter(PresenterBinder(detailsPresenter))

        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_edit_passenger)
        setSupportActionBar(findViewById(IdRes.toolbar))
        supportActionBar?.setDisplayOptions(12)

        // With no extra, as from newIntent, getStringExtra returns null and that null is passed to
        // the presenter.
        presenter.loadPassenger(intent.getStringExtra("extra_passenger_id"))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuRes.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                IdRes.action_save -> {
                    savePassenger()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun showPassenger(passenger: Passenger) {
        findViewById<EditPassengerView>(IdRes.edit_passenger_view).passenger = passenger
    }

    override fun showError() {
        Toast.makeText(this, StringRes.edit_passenger_error, Toast.LENGTH_SHORT).show()
    }

    override fun onPassengerSaved(passenger: Passenger) {
        val data = Intent().apply {
            // Uses the same key that SettingsPassengersActivity.getPassengerFromResult reads.
            putExtra("extra_passenger", passenger)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun savePassenger() {
        // An invalid form never reaches the presenter; the user only sees the same toast that
        // showError shows.
        if (findViewById<EditPassengerView>(IdRes.edit_passenger_view).validateForm()) {
            presenter.savePassenger(findViewById<EditPassengerView>(IdRes.edit_passenger_view).passenger)
        } else {
            showError()
        }
    }
}
