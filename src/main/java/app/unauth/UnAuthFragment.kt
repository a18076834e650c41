/*
 * Screen for a user who is not signed in, with skip, registration and account linking buttons
 * whose clicks go to the presenter. The presenter answers through showMessage, shown as a
 * snackbar, and showLoading. The presenter is built from a provider that onAttach injects.
 */
package app.unauth

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.ui.BaseToolbarFragment
import com.google.android.material.button.MaterialButton
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.unauth.UnAuthPresenter
import ui.util.setVisible
import dagger.android.support.AndroidSupportInjection

class UnAuthFragment : BaseToolbarFragment(), UnAuthView2 {

    @Inject
    lateinit var presenterProvider: Provider<UnAuthPresenter>

    private val presenter: UnAuthPresenter by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId() = LayoutIds.fragmentUnAuth

    override fun initViews() {
        setupToolbar(view!!.findViewById<Toolbar>(IdRes.toolbar))
        setTitleRes(ClientKey.unAuthMessage)
        view!!.findViewById<MaterialButton>(IdRes.skipAuth).setOnClickListener { presenter.onSkipClick() }
        view!!.findViewById<MaterialButton>(IdRes.registration).setOnClickListener { presenter.onRegisterClick() }
        view!!.findViewById<MaterialButton>(IdRes.linkAccount).setOnClickListener { presenter.onLoginClick() }
    }

    override fun showMessage(messageRes: Int) =
            showSnackbar(view!!.findViewById<View>(IdRes.contentView), messageRes)

    /**
     * Only the link button is swapped for progress. INVISIBLE keeps its layout space, and the skip
     * and registration buttons stay usable.
     */
    override fun showLoading(loading: Boolean) {
        view!!.findViewById<MaterialButton>(IdRes.linkAccount).visibility =
                if (loading) View.INVISIBLE else View.VISIBLE
        view!!.findViewById<View>(IdRes.progress).setVisible(loading)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so presenterProvider is ready before Moxy creates
        // the presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = UnAuthFragment()
    }
}
