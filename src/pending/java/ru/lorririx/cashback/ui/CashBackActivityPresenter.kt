package ru.lorririx.cashback.ui

import cj.e_2
import cj.f_2
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpView
import navigation.Screen
import permissions.PermissionHelper

@InjectViewState
class CashBackActivityPresenter @Inject constructor(
        val permissionHelper: PermissionHelper,
        val navigatorHolder: e_2,
        val router: f_2
) : BasePresenter<MvpView>() {

    /**
     * The activity calls this from onCreate with the screen taken from its intent.
     */
    fun navigate(screen: Screen) {
        router.f(screen)
    }
}
