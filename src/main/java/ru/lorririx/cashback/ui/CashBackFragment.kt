/*
 * Container fragment that shows either a registration or a post-registration screen inside a
 * nested child container. It owns its own navigator over the child fragment manager and binds it,
 * along with the permission helper, only between onResume and onPause. On each onStart the
 * presenter checks registration and calls back setLoading, which re-roots the child chain when the
 * shown child does not match that state.
 */
package ru.lorririx.cashback.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.BaseToolbarFragment
import app.ui.LoadingView
import app.bonuses.MainBonusesFragment
import ru.terrakok.cicerone.Navigator
import dagger.android.HasAndroidInjector
import dagger.android.DispatchingAndroidInjector
import app.cashback.di2.AppComponentProvider
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.MoxyKtxDelegate
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.unauth.UnAuthFragment

class CashBackFragment : BaseToolbarFragment(), LoadingView, HasAndroidInjector {

    companion object {}

    @Inject
    lateinit var presenterProvider: Provider<CashBackFragmentPresenter>
    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, CashBackFragmentPresenter::class.java.name + ".presenter") { presenterProvider.get() }
    private val presenter by presenterDelegate

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private lateinit var navigator: Navigator

    override fun getLayoutId(): Int = LayoutIds.cashBack

    override fun onAttach(context: Context) {
        AppComponentProvider.getComponent(requireContext()).inject(this)
        super.onAttach(context)
        // Initialises ThreeTen time zone data on every attach.
        com.jakewharton.threetenabp.AndroidThreeTen.init(requireContext().applicationContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using childFragmentManager keeps the nested screens inside this fragment's container
        // rather than the activity's.
        navigator = ru.terrakok.cicerone.android.support.SupportAppNavigator(requireActivity(), childFragmentManager, IdRes.cashBackContainer)
    }

    override fun onPause() {
        super.onPause()
        presenter.permissionHelper.detach()
        presenter.navigatorHolder.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        presenter.permissionHelper.attach(requireActivity())
        presenter.navigatorHolder.setNavigator(navigator)
    }

    override fun onStart() {
        super.onStart()
        presenter.refresh()
    }

    /**
     * loading carries the registration flag from refresh: not registered while MainBonusesFragment
     * is shown, or registered while UnAuthFragment is shown, triggers a re-root; any other pairing
     * leaves the child as it is.
     */
    override fun setLoading(loading: Boolean) {
        if ((!loading && childFragmentManager.findFragmentById(IdRes.cashBackContainer) is MainBonusesFragment) ||
                (loading && childFragmentManager.findFragmentById(IdRes.cashBackContainer) is UnAuthFragment)) {
            presenter.navigateToInitialScreen()
        }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }
}
