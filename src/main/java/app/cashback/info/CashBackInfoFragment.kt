/*
 * Shows the cashback information screen: a toolbar with a title and nine text rows, each
 * forwarding its click to a different action on CashBackInfoPresenter. Dagger fills
 * presenterProvider in onAttach, and the Moxy presenter delegate uses that provider as its
 * factory, so injection must happen before the presenter is first needed.
 */
package app.cashback.info

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.ui.BaseToolbarFragment
import moxy.MvpView
import moxy.ktx.moxyPresenter
import javax.inject.Inject
import javax.inject.Provider
import ru.lorririx.cashback.ui.info.CashBackInfoPresenter
import dagger.android.support.AndroidSupportInjection

class CashBackInfoFragment : BaseToolbarFragment(), MvpView {

    companion object {
        fun create() = CashBackInfoFragment()
    }

    @Inject
    lateinit var presenterProvider: Provider<CashBackInfoPresenter>
    /**
     * The lambda is only a factory that Moxy calls when it needs to create the presenter; reaching
     * it before injection throws because the provider is lateinit.
     */
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun getLayoutId() = LayoutIds.fragmentCashBackInfo

    /**
     * Every lookup uses !!, so this needs the fragment's view to exist and to contain all nine
     * ids; otherwise it throws NullPointerException.
     */
    override fun initViews() {
        setupToolbar(view!!.findViewById(IdRes.toolbar))

        setTitleRes(ClientKey.cashBackInfo)

        view?.findViewById<TextView>(IdRes.faq)!!.setOnClickListener { onFirstClick(it) }
        view?.findViewById<TextView>(IdRes.rules)!!.setOnClickListener { onSecondClick(it) }
        view?.findViewById<TextView>(IdRes.help)!!.setOnClickListener { onThirdClick(it) }
        view?.findViewById<TextView>(IdRes.mainScreen)!!.setOnClickListener { onFourthClick(it) }
        view?.findViewById<TextView>(IdRes.contacts)!!.setOnClickListener { onFifthClick(it) }
        view?.findViewById<TextView>(IdRes.howItWorks)!!.setOnClickListener { onSixthClick(it) }
        view?.findViewById<TextView>(IdRes.terms)!!.setOnClickListener { onSeventhClick(it) }
        view?.findViewById<TextView>(IdRes.agreementProgram)!!.setOnClickListener { onEighthClick(it) }
        view?.findViewById<TextView>(IdRes.personalData)!!.setOnClickListener { onNinthClick(it) }
    }

    /**
     * Handlers are named by the order they are wired in initViews, so the first serves faq and the
     * ninth serves personalData.
     */
    private fun onFirstClick(view: View) {
        presenter.onFaqClick()
    }

    private fun onSecondClick(view: View) {
        presenter.onRulesClick()
    }

    private fun onThirdClick(view: View) {
        presenter.showHelpDialog()
    }

    private fun onFourthClick(view: View) {
        presenter.openMainScreen()
    }

    private fun onFifthClick(view: View) {
        presenter.showContactDialog()
    }

    private fun onSixthClick(view: View) {
        presenter.onHowItWorksClick()
    }

    private fun onSeventhClick(view: View) {
        presenter.onTermsClick()
    }

    private fun onEighthClick(view: View) {
        presenter.onAgreementProgramClick()
    }

    private fun onNinthClick(view: View) {
        presenter.onPersonalDataClick()
    }

    /**
     * Injection runs before super.onAttach, so presenterProvider is already set when the attach
     * callback continues into the base classes.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }
}
