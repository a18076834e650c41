/*
 * Shows one ticket list, current or archived, chosen by a flag in its arguments. onCreate builds a
 * TicketsPresenter with that flag and binds it, onViewCreated sets up the RecyclerView and its
 * adapter, and the presenter then pushes cards through showTickets, which fills the adapter and
 * toggles the empty label. showTickets uses the adapter and requireView, so it needs the view to
 * be created first.
 */
package tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.SpaceItemDecoration
import app.rides.TicketsInteractor
import app.ui3.BaseFragment
import app.util3.DimenUtils
import app.util3.ResourceManager
import app.util3.setVisible
import presenter.PresenterBinder
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.model.MyTicketCard

class TicketsListFragment : BaseFragment(), TicketsContract.TicketsView {

    /**
     * Created in setupRecycler, so it exists only after onViewCreated.
     */
    private lateinit var adapter: TicketCardAdapter
    private lateinit var presenter: TicketsContract

    private val isArchive: Boolean
            get() = arguments?.getBoolean(IS_ARCHIVE_KEY) ?: false

    companion object {
        private const val IS_ARCHIVE_KEY = "is_archive"

        /**
         * Keeping the flag in the arguments bundle lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(isArchive: Boolean): TicketsListFragment {
            val args = Bundle().apply {
                putBoolean(IS_ARCHIVE_KEY, isArchive)
            }
            return TicketsListFragment().apply {
                arguments = args
            }
        }
    }

    private fun setupRecycler() {
        adapter = TicketCardAdapter()
        requireView().findViewById<RecyclerView>(IdRes.recyclerView)
            .addItemDecoration(SpaceItemDecoration(DimenUtils.dpToPx(resources, 8)))
        requireView().findViewById<RecyclerView>(IdRes.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(IdRes.recyclerView).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidx.browser.customtabs.CustomTabsIntent.Builder().setShowTitle(true)

        val interactor = TicketsInteractor.create(requireContext())
        val resourceManager = ResourceManager(requireContext())
        // The archive flag is fixed at creation, so each page's presenter loads only one kind of
        // list.
        presenter = TicketsPresenter(this, interactor, resourceManager, isArchive)
        presenter.onCreate(savedInstanceState)
        bindPresenter(PresenterBinder(presenter))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragment_tickets_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    override fun showTickets(ticketsCards: List<MyTicketCard>) {
        adapter.setTickets(ticketsCards)
        // The empty label appears only for an empty list, with text matching the tab.
        requireView().findViewById<View>(IdRes.empty_label).setVisible(ticketsCards.isEmpty())
        requireView().findViewById<TextView>(IdRes.empty_label)
                .setText(if (isArchive) StringRes.tickets_archive_empty else StringRes.tickets_current_empty)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(IdRes.recyclerView),
                ticketsCards.isNotEmpty())
    }
}
