/*
 * Shows the user's balance, bank cards, services and logged-in state, all supplied by an injected
 * BalancePresenter. LiveData observers are registered in onCreate with the fragment as owner. View
 * listeners and the activity's sheet-height callback are wired in onViewCreated, and that callback
 * is removed again in onDestroyView. Each onStart, and each swipe-to-refresh, asks the presenter
 * to reload the balance and cards, and hideProgress stops the refresh spinner.
 */
package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.nav.Screen
import app.nav.ScreenLaunchData
import app.permission.PendingCountSource
import app.ui2.BaseFragment
import app.util.ViewUtils
import balance2.BalanceViewData
import balance2.CardViewData
import javax.inject.Inject
import kotlinx.android.synthetic.main.main_fragment.*
import ru.lorririx.volga.R

class MainFragment : BaseFragment<BalancePresenter>() {

    /**
     * The presenter is injected through this setter and may be null, so every presenter call below
     * uses a safe call.
     */
    @Inject
    fun setPresenter(presenter: BalancePresenter?) {
        this.presenter = presenter
    }

    private var presenter: BalancePresenter? = null

    override fun getViewModel(): BalancePresenter? = presenter

    private fun setupListeners() {
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        swipeRefresh.setOnRefreshListener { presenter?.refreshBalanceAndCards() }
        servicesView.onItemClick = { presenter?.onServiceClick(it) }
        mobileView.walletsListener = { presenter?.openBalanceDetails() }
        mobileView.cardWalletListener = { presenter?.openBalance() }
        mobileView.addWalletListener = { presenter?.openMainScreen() }
        // The tutorial flag is false when opened from the mobile wallet view and true when opened
        // from the cards view.
        mobileView.infoListener = { navigate(ScreenLaunchData(Screen.TutorialScreen(false))) }
        cardsView.onItemClickListener = { presenter?.selectCard(it.id) }
        cardsView.onAddCardListener = { showAddBankCardAction() }
        cardsView.infoListener = { navigate(ScreenLaunchData(Screen.TutorialScreen(true))) }
    }

    private fun showBalance(balance: BalanceViewData) {
        ViewUtils.setVisible(mobileView, true)
        mobileView.setBalance(balance)
    }

    private fun showCards(cards: List<CardViewData>) {
        ViewUtils.setVisible(progressView, false)
        // The cards list is shown only when the cads_enable resource is true, though the progress
        // view is hidden either way.
        ViewUtils.setVisible(cardsView, resources.getBoolean(R.bool.cads_enable))
        cardsView.setCards(cards)
    }

    /**
     * Receives a height from the activity and sets it as the bottom margin of bottomPaddingView.
     * The same lambda instance is passed to both the add and remove calls, so it is kept in a
     * field rather than rebuilt.
     */
    private val paddingListener: (Int) -> Unit = {
        val layoutParams = bottomPaddingView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            it
        )
        bottomPaddingView.layoutParams = layoutParams
    }

    private fun showAddBankCardAction() {
        // The layout integer is compared with View.VISIBLE: any other value opens AddCardScreen
        // directly, while VISIBLE opens ChooseCardScreen.
        if (resources.getInteger(R.integer.add_bank_card_visibility) != View.VISIBLE) {
            navigate(ScreenLaunchData(Screen.AddCardScreen))
        } else {
            navigate(ScreenLaunchData(Screen.ChooseCardScreen))
        }
    }

    override fun processError(throwable: Throwable) {
        // Loading errors are ignored
    }

    // Hide refresh
    override fun hideProgress() {
        super.hideProgress()
        // Stops the swipe spinner whenever the base class ends a progress state, including one
        // started by a pull-to-refresh.
        swipeRefresh.isRefreshing = false
    }

    /**
     * Registers the padding listener only if the host activity implements PendingCountSource, then
     * attaches the view listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? PendingCountSource)?.addSheetHeightListener(paddingListener)
        setupListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter?.balanceLiveData?.observe(this, Observer { showBalance(it) })
        presenter?.cardsLiveData?.observe(this, Observer { showCards(it) })
        presenter?.servicesLiveData?.observe(this) {
            servicesView.items = it
        }
        // Exactly one of the two views is visible: swipeRefresh when authorised, unAuthView
        // otherwise.
        presenter?.authorisedState?.observe(this) {
            ViewUtils.setVisible(swipeRefresh, it)
            ViewUtils.setVisible(unAuthView, !it)
        }
    }

    /**
     * Unregisters the padding listener so the activity stops resizing a view that no longer
     * exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? PendingCountSource)?.removeSheetHeightListener(paddingListener)
    }


    // Update wallet ammount on start
    override fun onStart() {
        super.onStart()
        presenter?.refreshBalanceAndCards()

    }
}
