/*
 * Shows a screen with two document links and passes each tap to a presenter. onAttach injects
 * presenterProvider before anything else runs, and the Moxy delegate builds the presenter from
 * that provider on first use. initViews sets up the toolbar, the title and the two click
 * listeners, and each listener calls one presenter method.
 */
package ui.legaldocs

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.BaseToolbarFragment
import app.di.Injector
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.ui.info.documents.LegalDocumentsPresenter

class LegalDocumentsFragment : BaseToolbarFragment(), MvpView {

    override fun getLayoutId(): Int = LayoutIds.legalDocuments

    @Inject
    lateinit var presenterProvider: Provider<LegalDocumentsPresenter>

    /**
     * The lambda reads presenterProvider only when Moxy first needs the presenter, so injection
     * must have happened by then; reading the lateinit field earlier throws.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }


    override fun initViews() {
        // requireView throws if the layout is not inflated yet, so initViews must run only after
        // the view exists.
        setupToolbar(requireView().findViewById(IdRes.toolbar))
        setTitleRes(ClientKey.legalDocumentsTitle)
        requireView().findViewById<TextView>(IdRes.firstDocumentLink).setOnClickListener(::onFirstLinkClicked)
        requireView().findViewById<TextView>(IdRes.secondDocumentLink).setOnClickListener(::onSecondLinkClicked)
    }

    private fun onFirstLinkClicked(view: View) {
        presenter.onBmsAgreementProgramClick()
    }

    private fun onSecondLinkClicked(view: View) {
        presenter.onBmsPolicyClick()
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so presenterProvider is set before any later
        // lifecycle step can reach the presenter.
        Injector.inject(this)
        super.onAttach(context)
    }

    companion object
}
