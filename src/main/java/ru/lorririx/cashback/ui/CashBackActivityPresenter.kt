/*
 * Presenter that carries the navigation and permission objects for CashBackActivity and sets its
 * start screen.
 */
package ru.lorririx.cashback.ui

import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpView
import cashback.screens.CashBackScreen as Screen
import permissions.PermissionHelper

@InjectViewState
class CashBackActivityPresenter @Inject constructor(
        val permissionHelper: PermissionHelper,
        val navigatorHolder: NavigatorHolder,
        val router: Router
) : BasePresenter<MvpView>() {

    /**
     * Replaces the whole chain with this screen as its only root.
     */
    fun navigate(screen: Screen) {
        router.newRootScreen(screen)
    }
}
