/*
 * Screen that lists the offers of one partner, whose name comes in the fragment arguments, with a
 * bottom-sheet dialog for picking the sort order. initViews wires the list and the dialog and then
 * asks the presenter to load. The presenter answers through the PartnerOffersView methods, which
 * fill the adapter, hide the progress view, show messages and update the sorting title. Taps on an
 * offer or on a sorting choice go back to the presenter.
 */
package app.partner.offers

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.di.Injector
import app.sorting.SortingView
import app.ui.BaseToolbarFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.partner_offers.*
import moxy.ktx.moxyPresenter
import partner.OfferViewData
import partner.SortOrder
import ru.lorririx.cashback.ui.partners.offer.PartnerOffersPresenter
import ui.util.setVisible

class PartnerOffersFragment : BaseToolbarFragment(), PartnerOffersView {

    @Inject
    lateinit var presenterProvider: Provider<PartnerOffersPresenter>

    /**
     * moxyPresenter keeps the presenter across configuration changes and reads presenterProvider
     * only when it creates a new one, so injection has to happen first.
     */
    private val presenter: PartnerOffersPresenter by moxyPresenter { presenterProvider.get() }

    private var sortingView: SortingView? = null
    private var dialog: BottomSheetDialog? = null

    private val adapter = PartnerOffersAdapter()

    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.offerClickListener = { presenter.openOffer(it) }

        ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let { divider ->
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(divider)
            })
        }
    }

    private fun setupSortingDialog() {
        // The dialog and its SortingView are built once for each view. Picking an item sends it to
        // the presenter and closes the dialog.
        dialog = BottomSheetDialog(requireContext())

        sortingView = SortingView(requireContext()).apply {
            setSortingItems(SortOrder.alphabeticOrders())
            dialog?.setContentView(this)

            setClickListener {
                presenter.setSorting(it)

                dialog?.dismiss()
            }
        }
    }

    override fun getLayoutId() = R.layout.partner_offers

    override fun initViews() {
        super.initViews()

        setupToolbar(toolbar)
        setTitleRes(R.string.cities_footer_title)

        setupRecyclerView()
        setupSortingDialog()

        sortingTitle.setOnClickListener { presenter.showCurrentSorting() }

        // When the fragment was made without a name, null is passed on as it is.
        presenter.loadOffers(arguments?.getString("EXTRA_PARTNER_NAME"))
    }

    override fun showOffers(partners: List<OfferViewData>) {
        adapter.setOffers(partners)

        progress.setVisible(false)
    }

    override fun showMessage(messageRes: Int) {
        showSnackbar(baseContent, messageRes)
    }

    /**
     * Injection runs before super.onAttach so that presenterProvider is set before anything asks
     * for the presenter.
     */
    override fun onAttach(context: Context) {
        Injector.inject(this)

        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes the sorting dialog if it is showing, since its content was built for the view
        // that is going away.
        dismissDialog()
    }

    override fun showSortingDialog(sorting: SortOrder) {
        sortingView?.setSorting(sorting)

        dialog?.show()
    }

    override fun showSortingTitle(sorting: SortOrder) {
        sortingTitle.setText(sorting.labelRes)
        sortingTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, sorting.iconRes, 0)
    }

    companion object Factory {

        fun newInstance(partnerName: String? = null): Fragment {
            val args = Bundle()
            // This is the same key that initViews reads, and a null name is allowed.
            args.putString("EXTRA_PARTNER_NAME", partnerName)

            val fragment = PartnerOffersFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
