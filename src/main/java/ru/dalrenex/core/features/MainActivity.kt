/*
 * Hosts the main screen, where a bottom navigation bar swaps search, tickets and profile fragments
 * into one container, and runs a two-step rating flow through dialogs. The rating presenter is
 * bound before super.onCreate. When the presenter calls showRatingDialog, the payment is stored
 * and a confirm dialog opens with request code 3. onResult matches that code and, on RESULT_OK
 * with a stored payment, opens the rating dialog for the payment's first ticket and ride.
 */
package ru.dalrenex.core.features

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.ui3.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.dialogs.ConfirmDialog
import app.dialogs.DialogUtils
import app.dialogs.RatingDialogFragment
import app.dialogs.RatingResultListener
import presenter.PresenterBinder
import profile.ProfileFragment
import app.rating.RatingPresenter
import app.rides.RatingRepository
import app.rides.RideDataRepository
import ru.dalrenex.core.R
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.Ride
import searchtickets.SearchTicketsFragment
import tickets.TicketsFragment

class MainActivity : BaseActivity(), RatingPresenter.RatingView, RatingResultListener {

    /**
     * Written by showRatingDialog and read by onResult; while it is null, onResult shows nothing.
     */
    private var payment: PaymentInfo? = null

    /**
     * Builds a fresh fragment for the item id and swaps it in only when its class differs from the
     * one shown. An unknown id, or the tab already shown, returns false and leaves the container
     * unchanged.
     */
    private fun showFragment(menuItemId: Int): Boolean {
        val fragment: Fragment? = when (menuItemId) {
            R.id.navigation_search -> {
                SearchTicketsFragment()
            }

            R.id.navigation_tickets -> {
                TicketsFragment()
            }

            R.id.navigation_profile -> {
                ProfileFragment()
            }

            else -> {
                null
            }
        }

        if (fragment != null && fragment.javaClass != currentFragment?.javaClass) {
            replaceFragment(fragment)
            return true
        }

        return false
    }

    /**
     * Opens the search tab only when no fragment is shown yet, so an existing fragment is not
     * replaced.
     */
    private fun showDefaultFragment() {
        if (currentFragment == null) {
            showFragment(R.id.navigation_search)
        }
    }

    override fun getFragmentContainerId(): Int {
        return R.id.fragment_container
    }

    override fun showRatingDialog(payment: PaymentInfo) {
        this.payment = payment
        DialogUtils.showFragmentDialog(
            ConfirmDialog(),
            "confirm_dlg",
            3,
            supportFragmentManager
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val ratingRepo =
            RatingPresenter(this, RideDataRepository.create(this), RatingRepository.getInstance(this))
        bindPresenter(PresenterBinder(ratingRepo))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val bottomBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)

        bottomBar.setOnNavigationItemSelectedListener(NavigationListener())

        showDefaultFragment()
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A payment without tickets falls back to ticket id 0, and one without a ride falls back
        // to an empty Ride(), so the rating dialog opens for any stored payment.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && payment != null) {
            val ticket = payment?.operation?.tickets?.firstOrNull()
            val ticketId = ticket?.id ?: 0L
            val ride = payment?.ride ?: Ride()

            val ratingDialog = RatingDialogFragment.newInstance(ticketId, ride)
            // The rating dialog uses request code -1, which onResult never matches, so finishing
            // it starts nothing further here.
            DialogUtils.showFragmentDialog(
                ratingDialog,
                "rating_dlg",
                -1,
                supportFragmentManager
            )
        }
    }

    private inner class NavigationListener : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            return showFragment(item.itemId)
        }
    }

    companion object
}
