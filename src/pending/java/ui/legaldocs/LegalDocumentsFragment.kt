package ui.legaldocs

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.BaseToolbarFragment
import ui.payment.Injector
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpView
import moxy.ktx.moxyPresenter
import res.ClientKey
import res.IdRes
import res.LayoutIds
import ru.lorririx.cashback.ui.info.documents.LegalDocumentsPresenter

class LegalDocumentsFragment : BaseToolbarFragment(), MvpView {

    override val layoutId: Int = LayoutIds.legalDocuments

    @Inject
    lateinit var presenterProvider: Provider<LegalDocumentsPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }


    override fun initViews() {
        setupToolbar(requireView().findViewById(IdRes.toolbar))
        setToolbarTitle(ClientKey.legalDocumentsTitle)
        // Method references need the View parameter even though both handlers ignore it.
        requireView().findViewById<TextView>(IdRes.firstDocumentLink).setOnClickListener(::onFirstLinkClicked)
        requireView().findViewById<TextView>(IdRes.secondDocumentLink).setOnClickListener(::onSecondLinkClicked)
    }

    private fun onFirstLinkClicked(view: View) {
        presenter.onAgreementProgramClick()
    }

    private fun onSecondLinkClicked(view: View) {
        presenter.onPolicyClick()
    }

    /**
     * Injection runs before super.onAttach so presenterProvider is set before the moxyPresenter
     * factory calls get(); reading the lateinit earlier would throw.
     */
    override fun onAttach(context: Context) {
        Injector.inject(this)
        super.onAttach(context)
    }

    companion object
}
