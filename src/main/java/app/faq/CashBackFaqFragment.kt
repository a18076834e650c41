/*
 * Shows a list of FAQ questions from the presenter and sends taps on them back to it. Injection in
 * onAttach fills presenterProvider, which the moxyPresenter delegate uses to build the presenter.
 * afterCreate builds the adapter, and initViews wires the adapter into faqList with a vertical
 * divider. showFaqs then pushes each list the presenter sends into that adapter, and onDestroyView
 * detaches it from the view.
 */
package app.faq

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.di.Injector
import app.ui.BaseToolbarFragment
import kotlinx.android.synthetic.main.fragment_cash_back_faq.*
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.domain.FaqModel
import ru.lorririx.cashback.ui.info.faq.CashBackFaqPresenter
import javax.inject.Inject
import javax.inject.Provider

class CashBackFaqFragment : BaseToolbarFragment(), FaqView {

    @Inject
    lateinit var presenterProvider: Provider<CashBackFaqPresenter>
    private val presenter: CashBackFaqPresenter by moxyPresenter { presenterProvider.get() }

    private lateinit var adapter: FaqAdapter

    override fun afterCreate() {
        super.afterCreate()
        // The adapter is a fragment field, so it outlives each view; initViews reattaches the same
        // instance every time the view is rebuilt.
        adapter = FaqAdapter { presenter.onFaqClick(it) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cash_back_faq

    override fun initViews() {
        setupToolbar(toolbar)
        setTitleRes(R.string.cash_back_faq_title)
        faqList.adapter = adapter
        faqList.layoutManager = LinearLayoutManager(context)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider)
        // The divider is added only when the drawable resolves; a null drawable leaves the list
        // without dividers.
        drawable?.apply {
            faqList
                .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(drawable)
                })
        }
    }

    override fun showFaqs(faq: List<FaqModel>) {
        adapter.setFaqs(faq)
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means presenterProvider is set before later lifecycle
        // steps can ask the delegate for the presenter.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter lets the destroyed RecyclerView release its link to the
        // longer-lived adapter.
        faqList.adapter = null
    }

    companion object

}
