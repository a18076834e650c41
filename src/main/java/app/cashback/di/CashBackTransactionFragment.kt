/*
 * Shows the cash-back transaction screen as a Moxy view backed by an injected presenter. Injection
 * runs in onAttach, before moxyPresenter first asks the provider for the presenter. The presenter
 * then pushes transactions, snackbar messages and error dialogs through the view interface.
 * initViews wires up the toolbar, the adapter, a linear layout manager and an optional divider.
 * onDestroyView detaches the adapter and dismisses any open dialog.
 */
package app.cashback.di

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseToolbarFragment
import app.di.Injector
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.R.drawable as MarkerIcon
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.domain.CashBackTransaction
import ru.lorririx.cashback.ui.info.transactions.CashBackTransactionPresenter
import javax.inject.Inject
import javax.inject.Provider
import ui.util.showAlertDialog

class CashBackTransactionFragment : BaseToolbarFragment(), CashBackTransactionView {
    companion object {
        fun createFragment(): CashBackTransactionFragment {
            return CashBackTransactionFragment()
        }
    }

    @Inject
    lateinit var presenterProvider: Provider<CashBackTransactionPresenter>
    private var dialog: Dialog? = null

    /**
     * The presenter is created from presenterProvider on first access and kept by Moxy across
     * configuration changes. For that reason presenterProvider must already be injected at that
     * point.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * The adapter lives as long as the fragment rather than its view, so transactions that were
     * set survive a view recreation.
     */
    private val adapter =
        CashBackTransactionAdapter()

    /**
     * Handles the error dialog's positive button. The dialog and the button index are ignored.
     */
    private fun onDialogClick(di: DialogInterface, i: Int) {
        presenter.onRegisterClick()
    }

    override fun showTransactions(transactions: List<CashBackTransaction>) {
        adapter.setTransactions(transactions)
    }

    override fun getLayoutId() = LayoutIds.fragment_cash_back_transactions

    override fun initViews() {
        setupToolbar(view!!.findViewById<Toolbar>(IdRes.toolbar))
        setTitleRes(ClientKey.transactions_title)
        view!!.findViewById<RecyclerView>(IdRes.transactions_list).adapter = adapter
        view!!.findViewById<RecyclerView>(IdRes.transactions_list).layoutManager =
            LinearLayoutManager(context)
        val itemDecoration =
            ContextCompat.getDrawable(requireContext(), MarkerIcon.divider)
        // getDrawable can return null, and in that case the list is shown without a divider.
        if (itemDecoration != null) {
            val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecorator.setDrawable(itemDecoration)
            view!!.findViewById<RecyclerView>(IdRes.transactions_list).addItemDecoration(
                itemDecorator
            )
        }
    }

    override fun showMessage(@StringRes stringRes: Int) {
        showSnackbar(view!!.findViewById(IdRes.base_content), stringRes)
    }

    override fun showErrorDialog() {
        // The dialog cannot be cancelled, so it closes only through OK or dismiss. The reference
        // is kept so that hideDialog and onDestroyView can dismiss it.
        dialog = showAlertDialog(
            cancelable = false,
            titleRes = ClientKey.error_title,
            messageRes = ClientKey.error_message,
            positiveRes = android.R.string.ok,
            positiveListener = DialogInterface.OnClickListener(this@CashBackTransactionFragment::onDialogClick)
        )
        dialog?.show()
    }

    override fun hideDialog() {
        dialog?.dismiss()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenterProvider is set before anything can
        // reach the presenter.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter breaks the link between the old RecyclerView and the adapter, which
        // outlives the view.
        view!!.findViewById<RecyclerView>(IdRes.transactions_list).adapter = null
        dialog?.dismiss()
        dialog = null
    }
}
