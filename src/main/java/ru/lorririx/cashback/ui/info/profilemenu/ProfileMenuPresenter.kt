/*
 * Presenter for the profile menu with no view commands of its own: each of its two actions sends
 * one analytics event through AnalyticsDispatcher and then pushes a screen onto the Cicerone
 * router.
 */
package ru.lorririx.cashback.ui.info.profilemenu

import analytics.AnalyticsDispatcher
import ru.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.BonusScreen
import cashback.screens.HelpScreen
import moxy.MvpView

@InjectViewState
class ProfileMenuPresenter @Inject constructor(
    private val router: Router,
    private val analytics: AnalyticsDispatcher
) : BasePresenter<MvpView>() {

    fun openProfileSettings() {
        analytics.sendCardClick()
        router.navigateTo(HelpScreen())
    }

    fun openDocuments() {
        analytics.sendProfileFormClick()
        router.navigateTo(BonusScreen())
    }

    companion object
}
