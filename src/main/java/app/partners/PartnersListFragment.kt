/*
 * Runs the partner list screen. Dependencies are injected in onAttach, and the Moxy presenter is
 * created from the injected provider. initViews connects the adapter, the layout manager and a
 * divider to the list. The presenter delivers data through showPartners, and row taps go back to
 * presenter.openPartner.
 */
package app.partners

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseToolbarFragment
import app.di.Injector
import moxy.ktx.moxyPresenter
import partner.PartnerViewData
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.partners.pager.list.PartnersListPresenter
import ui.util.setVisible
import javax.inject.Inject
import javax.inject.Provider

class PartnersListFragment : BaseToolbarFragment(), PartnersListView {

    @Inject
    lateinit var presenterProvider: Provider<PartnersListPresenter>
    /**
     * The presenter is built through presenterProvider, so it depends on the injection done in
     * onAttach.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * The adapter is a fragment field, so it outlives each view the fragment creates.
     */
    private val partnersAdapter = PartnersAdapter()

    override fun showPartners(partners: List<PartnerViewData>) {
        partnersAdapter.setPartners(partners)

        // When an empty list arrives, the progress indicator stays visible.
        if (partners.isNotEmpty()) {
            requireView().findViewById<View>(R.id.progress).setVisible(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.fr_partners

    override fun initViews() {
        with(partnersAdapter) {
            onPartnerClick = { partner -> presenter.openPartner(partner) }
        }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = partnersAdapter
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        // The divider decoration is added only if the drawable resolves to a non-null value.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let { drawable ->
            requireView().findViewById<RecyclerView>(R.id.list).addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                this.setDrawable(drawable)
            })
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenterProvider is set before any later
        // lifecycle step reaches the presenter delegate.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter drops the list's reference to it, because the adapter lives on
        // after this view is gone.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = null
    }

    companion object
}
