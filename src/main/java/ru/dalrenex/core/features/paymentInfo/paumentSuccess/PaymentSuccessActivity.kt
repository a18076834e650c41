/*
 * Shows the payment success screen: the depart route, the passenger tickets with their formatted
 * total, a close button and a print button. Stored user data supplies the depart ride and the
 * operation id and hash used for printing. The booking interactor supplies the tickets and
 * computes the total.
 */
package ru.dalrenex.core.features.paymentInfo.paumentSuccess

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import presenter.PresenterActivity
import booking.confirm.PassengerAdapter
import app.rides.BookingInteractor
import ru.dalrenex.core.R
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.ui.RouteView
import ru.dalrenex.core.ui.print.TicketPrintView
import app.filters.UserDataRepository
import app.util3.PriceFormatter

class PaymentSuccessActivity : PresenterActivity() {

	private val passengerAdapter = PassengerAdapter()
	/**
	 * Both lateinit fields are set in onCreate after setContentView; showDepartRoute reads
	 * userData, so it must run after that assignment.
	 */
	private lateinit var paymentInteractor : BookingInteractor
	private lateinit var userData : UserData

	private fun showDepartRoute() {
		val ride = userData.departRide
		findViewById<RouteView>(R.id.route).setRide(ride)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.detail_success)

		paymentInteractor = BookingInteractor.create(this)
		userData = UserDataRepository(this).getUserData()

		passengerAdapter.setPassengers(paymentInteractor.getPassengerTickets())

		showDepartRoute()

		findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.recycler).adapter = passengerAdapter
		// With nested scrolling off, the list does not take part in a parent's nested scrolling.
		findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false

		val total = paymentInteractor.calculateTotal(paymentInteractor.getPassengerTickets())
		findViewById<TextView>(R.id.tv_price).text = String.format("%s", PriceFormatter.formatPrice(total))
		findViewById<ImageButton>(R.id.btn_close).setOnClickListener { finish() }
		// operationId is converted to Long before it is bound together with the hash and the
		// depart ride.
		findViewById<TicketPrintView>(R.id.print_button).bindPrintButton(userData.operationId.toLong(), userData.operationHash, userData.departRide)
	}
}
