/*
 * Shows the tickets of one operation as a horizontally paged strip of cards, with counter, rating
 * and print controls. The operation id and archive flag travel in fragment arguments to a
 * TicketListPresenterImpl built in onCreate. The presenter pushes data back through the
 * TicketListView methods, and the fragment forwards snaps, rating taps and the rating dialog's
 * result to it. Because the presenter is created in onCreate, before onViewCreated wires the
 * listeners that call it, the lateinit field is already set when they fire.
 */
package app.tickets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import presenter.PresenterBinder
import app.dialogs.DialogUtils
import app.dialogs.RatingDialogFragment
import app.recycler.attachSnapHelper
import app.recycler.findSnappedPosition
import app.rides.RatingRepository
import app.rides.TicketRepository
import app.tickets.TicketListPresenter.TicketListView
import app.ui3.BaseFragment
import app.util3.ResourceManager
import app.util3.setVisible
import res.R
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket
import ru.dalrenex.core.ui.print.TicketPrintView

class TicketListFragment : BaseFragment(), TicketListView {

    companion object Factory {
        private const val EXTRA_OPERATION_ID = "extra_operation_id"
        private const val EXTRA_IS_ARCHIVE = "extra_is_archive"

        /**
         * Packs the operation id and archive flag into the arguments bundle that onCreate reads
         * back.
         */
        fun newInstance(operationId: Long, archive: Boolean): Fragment {
            val fragment = TicketListFragment()
            val args = Bundle()
            args.putLong(EXTRA_OPERATION_ID, operationId)
            args.putBoolean(EXTRA_IS_ARCHIVE, archive)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Snaps the horizontal list so one card settles in view, and is also queried to find which
     * card is showing.
     */
    private val snapHelper = PagerSnapHelper()
    private val ticketAdapter = TicketCardAdapter()
    private lateinit var presenter: TicketListPresenter

    private fun setupTicketCards() {
        val cards = requireView().findViewById<RecyclerView>(R.id.ticket_cards_recycler)
        cards.adapter = ticketAdapter
        val llm = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        cards.layoutManager = llm
        // The callback passes the snapped position to the presenter.
        cards.attachSnapHelper(snapHelper) { position ->
            presenter.onTicketSelected(position)
        }
    }

    private fun goBack() {
        activity?.onBackPressed()
    }

    private fun onRatingButtonClick(view: View) {
        presenter.onRatingRequested()
    }

    private fun onCloseClick(view: View) {
        goBack()
    }

    private fun updateSeatInfo(position: Int, tickets: List<Ticket>) {
        // A negative position means no card is snapped, so the counter and background stay
        // unchanged. The counter is 1-based: position 0 of 3 cards formats as 1 and 3.
        if (position >= 0) {

            requireView().findViewById<TextView>(R.id.ticket_counter).text = getString(R.string.ticket_counter_format, position + 1, ticketAdapter.itemCount)

            // The whole screen's background follows the returned state of the shown ticket.
            if (tickets[position].isReturned) {
                val mainLayout = requireView().findViewById<ConstraintLayout>(R.id.root_layout)
                mainLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ticket_returned_background))
            } else {
                val mainLayout = requireView().findViewById<ConstraintLayout>(R.id.root_layout)
                mainLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ticket_background))
            }
        }
    }

    override fun showRatingDialog(ticketId: Long, ride: Ride) {
        val ratingDlg = RatingDialogFragment.newInstance(ticketId, ride)

        // Request code 3 given here is the one onActivityResult checks before passing a saved
        // rating on to the presenter.
        DialogUtils.showFragmentDialog(ratingDlg, "rating_dlg", 3, childFragmentManager)
    }

    override fun showError(msg: String) {
        val toast = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun showRating(rating: Int) {
        // The rate button and the rating bar are shown as alternatives; hideRating reverses this
        // pair.
        requireView().findViewById<View>(R.id.ratingBtn).setVisible(false)
        val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)
        ratingBar.setVisible(true)
        ratingBar.rating = rating.toFloat()
    }

    override fun showTicketPrint(operationId: Long, operationHash: String, ride: Ride, archive: Boolean) {
        val printView = requireView().findViewById<TicketPrintView>(R.id.ticket_print_view)
        printView.bindPrintButton(operationId, operationHash, ride)
        // The print label is hidden for archived operations.
        printView.setPrintLabelVisible(!archive)
    }

    override fun showTickets(tickets: List<Ticket>, ride: Ride, archive: Boolean) {
        ticketAdapter.setTickets(tickets, ride, archive)
        val cards = requireView().findViewById<RecyclerView>(R.id.ticket_cards_recycler)
        // After the list is replaced, the counter and background are refreshed for whichever card
        // the snap helper reports.
        val position = snapHelper.findSnappedPosition(cards)
        updateSeatInfo(position, tickets)
    }

    override fun showTicketAt(position: Int, tickets: List<Ticket>) {
        updateSeatInfo(position, tickets)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for the rating dialog's request code is consumed; anything else
        // goes to the superclass.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            presenter.onRatingSaved()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ticketRepo = TicketRepository.create(requireContext())
        val ratingRepo = RatingRepository.getInstance(requireContext())
        val resManager = ResourceManager(requireContext())

        // Missing arguments fall back to operation id 0 and a non-archive view.
        val argOperationId = arguments?.getLong(EXTRA_OPERATION_ID) ?: 0L
        val argArchive = arguments?.getBoolean(EXTRA_IS_ARCHIVE) ?: false

        presenter = TicketListPresenterImpl(
            this,
            ticketRepo,
            ratingRepo,
            resManager,
            argOperationId,
            argArchive
        )
        // The saved state goes to the presenter before bindPresenter is called with it.
        presenter.onCreate(savedInstanceState)
        bindPresenter(PresenterBinder(presenter))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ticket_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTicketCards()
        requireView().findViewById<Button>(R.id.ratingBtn).setOnClickListener { onRatingButtonClick(it) }
        requireView().findViewById<ImageView>(R.id.back_btn).setOnClickListener { onCloseClick(it) }
    }

    override fun hideRating() {
        requireView().findViewById<View>(R.id.ratingBtn).setVisible(true)
        requireView().findViewById<RatingBar>(R.id.ratingBar).setVisible(false)
    }

    override fun setPrintVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.ticket_print_view).setVisible(visible)
        // The print view and the all-returned label are shown as alternatives.
        requireView().findViewById<View>(R.id.all_returned_label).setVisible(!visible)
    }

}
