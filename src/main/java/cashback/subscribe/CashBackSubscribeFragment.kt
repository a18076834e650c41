/*
 * Shows push and email subscription switches in two lists and sends each toggle back to the
 * presenter. Injection in onAttach fills the presenter provider, which the Moxy delegate calls to
 * build the presenter. initViews then wires up the toolbar, layout managers, adapters and check
 * listeners. Data arrives through showSubscriptions, which swaps the progress indicator for the
 * content and gives each list to its adapter. Switch taps come back through the adapters' check
 * listeners.
 */
package cashback.subscribe

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.SubscribeViewData
import app.ui.BaseToolbarFragment
import dagger.android.support.AndroidSupportInjection
import moxy.ktx.MoxyKtxDelegate
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.info.subscribe.CashBackSubscribePresenter
import ui.util.setVisible
import javax.inject.Inject
import javax.inject.Provider

class CashBackSubscribeFragment : BaseToolbarFragment(), CashBackSubscribeView {

    @Inject
    lateinit var presenterProvider: Provider<CashBackSubscribePresenter>

    /**
     * The fixed tag lets Moxy return the same presenter for this key. The lambda reads
     * presenterProvider, so it needs the injection in onAttach to have run first.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate, CashBackSubscribePresenter::class.java.name + ".presenter"
    ) { presenterProvider.get() }

    private val presenter by presenterDelegate

    private val pushAdapter = SubscribeAdapter()

    private val emailAdapter = SubscribeAdapter()

    override fun showSubscriptions(
        pushSubs: List<SubscribeViewData>,
        emailSubs: List<SubscribeViewData>
    ) {
        // Hides the progress view and reveals the content once data arrives. The adapter setters
        // below then refresh each list.
        requireView().findViewById<View>(R.id.progress).setVisible(false)
        requireView().findViewById<View>(R.id.contentView).setVisible(true)
        pushAdapter.items = pushSubs
        emailAdapter.items = emailSubs
    }

    override fun getLayoutId(): Int = R.layout.fr_subscribe

    override fun initViews() {
        super.initViews()
        requireView().findViewById<Toolbar>(R.id.toolbar).let { toolbar ->
            setupToolbar(toolbar)
            setTitleRes(R.string.cash_back_subscribe_title)
        }
        requireView().findViewById<RecyclerView>(R.id.list_push)
            .layoutManager = LinearLayoutManager(
            requireContext()
        )
        requireView().findViewById<RecyclerView>(R.id.list_email)
            .layoutManager = LinearLayoutManager(
            requireContext()
        )
        requireView().findViewById<RecyclerView>(R.id.list_push).adapter = pushAdapter
        requireView().findViewById<RecyclerView>(R.id.list_email).adapter = emailAdapter
        // Positions index the lists passed to showSubscriptions from 0, while the presenter
        // counts its rows from 1.
        pushAdapter.checkListener =
                { position, isChecked -> presenter.togglePushSubscription(position + 1, isChecked) }
        emailAdapter.checkListener =
                { position, isChecked -> presenter.toggleEmailSubscription(position + 1, isChecked) }
    }

    override fun showMessage(messageRes: Int) {
        // The message is shown in a snackbar anchored on baseContent.
        showSnackbar(requireView().findViewById(R.id.baseContent), messageRes)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so presenterProvider is filled before the rest of
        // the fragment lifecycle goes on.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    companion object

}
