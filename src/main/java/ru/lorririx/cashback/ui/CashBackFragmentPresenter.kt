/*
 * Chooses the start screen for CashBackFragment from the registration state and reports that state
 * to the view.
 */
package ru.lorririx.cashback.ui

import app.ui.LoadingView
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import app.cashback.RegistrationInteractor
import javax.inject.Inject
import moxy.InjectViewState
import cashback.screens.NotificationsScreen
import cashback.screens.TermsScreen
import permissions.PermissionHelper

@InjectViewState
class CashBackFragmentPresenter @Inject constructor(
        private val useCase: RegistrationInteractor,
        val permissionHelper: PermissionHelper,
        val navigatorHolder: NavigatorHolder,
        private val router: Router
) : BasePresenter<LoadingView>() {

    /**
     * The first attach roots the chain, and later attaches rely on refresh to correct it.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        navigateToInitialScreen()
    }

    /**
     * The registration flag is passed as the loading argument; the view reads it as such.
     */
    fun refresh() {
        viewState.setLoading(useCase.isRegistered())
    }

    fun navigateToInitialScreen() {
        router.newRootScreen(if (useCase.isRegistered()) {
            NotificationsScreen()
        } else {
            TermsScreen()
        })
    }
}
