/*
 * Shows one FAQ entry with its question and answer. newInstance stores the FaqModel in the
 * fragment's arguments, afterCreate reads it back and hands it to the Moxy presenter, and the
 * presenter answers through showFaq. The presenter comes from an injected Provider, so injection
 * has to happen before the presenter delegate is first read.
 */
package faq

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.di.Injector
import app.faqdetail.CashBackDetailFaqView
import app.ui.BaseToolbarFragment
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.R
import ru.lorririx.cashback.domain.FaqModel
import ru.lorririx.cashback.ui.info.faq.detail.CashBackDetailFaqPresenter
import javax.inject.Inject
import javax.inject.Provider

/**
 * One question of the FAQ with its answer.
 */
class FaqFragment : BaseToolbarFragment(), CashBackDetailFaqView {

    @Inject
    lateinit var presenterProvider: Provider<CashBackDetailFaqPresenter>

    /**
     * moxyPresenter runs this lambda only when Moxy has no presenter for this fragment yet, and
     * presenterProvider.get() is called at that moment.
     */
    private val presenter: CashBackDetailFaqPresenter by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId(): Int = R.layout.fragment_cash_back_faq_detail

    override fun afterCreate() {
        super.afterCreate()
        // Set before the first attach, when the presenter shows the model.
        (arguments?.getSerializable(EXTRA_FAQ) as? FaqModel)?.let { presenter.setFaqModel(it) }
    }

    override fun initViews() {
        setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
        setTitleRes(R.string.cash_back_faq_title)
    }

    /**
     * Called by the presenter, or replayed to the view after it reattaches; a null question or
     * answer leaves that TextView empty.
     */
    override fun showFaq(question: String?, answer: String?) {
        requireView().findViewById<TextView>(R.id.question).text = question
        requireView().findViewById<TextView>(R.id.answer).text = answer
    }

    override fun onAttach(context: Context) {
        // Injecting first sets presenterProvider before the presenter delegate can read it.
        Injector.inject(this)
        super.onAttach(context)
    }

    companion object {
        private const val EXTRA_FAQ = "extra_faq"

        /**
         * The FaqModel goes into the arguments Bundle as a Serializable under EXTRA_FAQ, so it
         * stays with the fragment when the fragment is recreated.
         */
        fun newInstance(faqItem: FaqModel): FaqFragment = FaqFragment().apply {
            arguments = Bundle().apply { putSerializable(EXTRA_FAQ, faqItem) }
        }
    }
}
