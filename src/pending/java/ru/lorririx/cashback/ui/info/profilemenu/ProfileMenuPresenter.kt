package ru.lorririx.cashback.ui.info.profilemenu

import analytics.AnalyticsDispatcher
import cj.f_2
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.ui.BasePresenter
import screens.Screens

@InjectViewState
class ProfileMenuPresenter @Inject constructor(
    private val router: f_2,
    private val analytics: AnalyticsDispatcher
) : BasePresenter<ProfileMenuView>() {

    /**
     * Each click sends its analytics event first, then passes a screen to router.e.
     */
    fun openProfileSettings() {
        analytics.sendCardClick()
        router.e(Screens.HelpScreen())
    }

    fun openDocuments() {
        analytics.sendProfileFormClick()
        router.e(Screens.BonusScreen())
    }

    companion object
}
