/*
 * Shows one ride's route and its ticket payment options, driven by an injected PaymentPresenter.
 * onCreate first wires up the views. It then observes stateLiveData to fill the title, the
 * RideView, the payment list and the price text, and observes messageEvent to disable payment
 * items. Last, it hands the launch source to the presenter. Taps on stations, ticket count changes
 * and payment items all go back to the presenter. createArguments builds the Bundle that onCreate
 * later reads.
 */
package ru.lorririx.volga.ui.ride

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui2.BaseActivity
import app.decoration.LinearSpacingDecoration
import javax.inject.Inject
import kotlinx.android.synthetic.main.ride_activity.*
import ui.payment2.PaymentPresenter
import ui.payment2.TicketAdapter
import app.ride.data.RideViewData
import ru.lorririx.volga.R
import app.util.ViewUtils

class RideActivity : BaseActivity<PaymentPresenter>() {

    private var presenter: PaymentPresenter? = null
    private val paymentAdapter = TicketAdapter()

    override fun getViewModel(): PaymentPresenter? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ride_activity)
        setSupportActionBar(toolbar)
        // Setup runs before the observers are registered, so the first state emission finds the
        // adapter and listeners in place.
        setupPaymentList()
        setupRideListeners()

        // Every presenter call uses a safe call, so without injection nothing is observed or
        // requested.
        getViewModel()?.stateLiveData?.observe(this, Observer { ride ->
            ViewUtils.setVisible(containerView, true)
            titleLabel.text = ride.screenTitle
            rideView.setData(ride)
            bindRide(ride)
        })

        // Any message event disables the payment items; only a later non-error state in bindRide
        // enables them again.
        getViewModel()?.messageEvent?.observe(this, Observer {
            paymentAdapter.setEnabledState(false)
        })

        // Reads the extra written by createArguments; it is null when the activity is started
        // without those arguments.
        getViewModel()?.setTicketType(intent.getStringExtra(EXTRA_FROM_SOURCE))
    }

    @Inject
    fun injectPresenter(presenter: PaymentPresenter?) {
        this.presenter = presenter
    }

    private fun setupRideListeners() {
        rideView.startBtnListener = {
            getViewModel()?.openCarPicker()
        }

        rideView.endBtnListener = {
            getViewModel()?.openTicketPurchase()
        }

        // The counter starts at 1, and each change is forwarded to the presenter.
        ticketCounterView.bind(1) {
            getViewModel()?.changeTicket(it)
        }
    }

    private fun setupPaymentList() {
        paymentRecycler.adapter = paymentAdapter
        paymentRecycler.layoutManager = LinearLayoutManager(this)

        val spacing = ViewUtils.dpToPx(6, resources)
        paymentRecycler.addItemDecoration(LinearSpacingDecoration(spacing = spacing))
        paymentAdapter.onItemClick = {
            getViewModel()?.startGooglePay(this@RideActivity, it)
        }
    }

    private fun bindRide(ride: RideViewData) {
        // An error state clears the payment items and hides the counter; priceLabel is left
        // untouched, so it keeps its previous text.
        if (ride.paymentError) {
            paymentAdapter.setItems(emptyList())
            ViewUtils.setVisible(ticketCounterView, false)
        } else {
            paymentAdapter.setEnabledState(true)
            paymentAdapter.setItems(ride.prices)
            // The counter appears only when the multiple_tickets_enabled resource is true.
            ViewUtils.setVisible(ticketCounterView, resources.getBoolean(R.bool.multiple_tickets_enabled))
            showPrices(ride.prices.map { it.amountStr })
        }
    }

    /**
     * Duplicates are compared by plain text, so span styling is ignored and the first occurrence
     * is kept. For example, "50", "50", "70" with the or string give "50 or 70".
     */
    private fun showPrices(prices: List<Spannable>) {
        val delim = " ${getString(R.string.or)} "
        priceLabel.text = prices
                .distinctBy { it.toString() }
                .joinTo(SpannableStringBuilder(), delim)
    }

    companion object {

        /**
         * The same key is written by createArguments and read in onCreate.
         */
        private const val EXTRA_FROM_SOURCE = "extra_from_source"

        fun createArguments(fromSource: String): Bundle {
            return Bundle().apply {
                putString(EXTRA_FROM_SOURCE, fromSource)
            }
        }
    }
}
