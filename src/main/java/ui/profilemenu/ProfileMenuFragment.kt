/*
 * Shows the profile menu screen: a toolbar, a title and two tappable items that forward to the
 * presenter's profile-settings and documents navigation. Dagger fills a presenter Provider in
 * onAttach, and moxy obtains the presenter from it when it is first needed. Injection must
 * therefore happen before anything touches presenter.
 */
package ui.profilemenu

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.ui.BaseToolbarFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.info.profilemenu.ProfileMenuPresenter

class ProfileMenuFragment : BaseToolbarFragment(), MvpView {
    override fun getLayoutId(): Int = LayoutIds.fragment_profile_menu

    /**
     * Moxy creates the presenter through presenterProvider, so it depends on the injection done in
     * onAttach.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    @Inject
    lateinit var presenterProvider: Provider<ProfileMenuPresenter>

    override fun initViews() {
        // initViews must run once the fragment's view exists, because view!! throws when the view
        // is null.
        setupToolbar(view!!.findViewById<Toolbar>(IdRes.toolbar))
        layoutList()
    }

    private fun layoutList() {
        setTitleRes(ClientKey.profile_menu_title)
        view!!.findViewById<TextView>(IdRes.profile_settings_item).setOnClickListener {
            onItemOneClicked(it)
        }
        view!!.findViewById<TextView>(IdRes.documents_item).setOnClickListener {
            onItemTwoClicked(it)
        }
    }

    private fun onItemOneClicked(it: View) {
        presenter.openProfileSettings()
    }

    private fun onItemTwoClicked(it: View) {
        presenter.openDocuments()
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so presenterProvider is filled before the base class's
        // attach handling runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Builds a fresh fragment with no arguments.
     */
    companion object Factory {
        fun create(): ProfileMenuFragment {
            return ProfileMenuFragment()
        }
    }
}
