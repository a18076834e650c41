/*
 * Routes taps on the cashback info screen to other screens through the Cicerone router. Most
 * handlers first send an analytics event and then call navigateTo. The two agreement handlers open
 * AgreementScreen with a PolicyType. Help and contact open an ItemScreen built from an item id and
 * a URL string resolved through resourceManager. The view gets no commands. Only navigation and
 * analytics happen here.
 */
package ru.lorririx.cashback.ui.info

import analytics.AnalyticsDispatcher
import ru.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpView
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import cashback.screens.AgreementScreen
import cashback.screens.CardsScreen
import cashback.screens.DocumentsScreen
import cashback.screens.HistoryScreen
import cashback.screens.ItemScreen
import cashback.screens.SearchScreen
import cashback.screens.SettingsScreen
import util.ResourceProvider

@InjectViewState
class CashBackInfoPresenter @Inject constructor(
    private val router: Router,
    private val analytics: AnalyticsDispatcher,
    private val resourceManager: ResourceProvider
) : BasePresenter<MvpView>() {

    fun onAgreementProgramClick() {
        analytics.sendParticipationTermsClick()
        router.navigateTo(AgreementScreen(PolicyType.BMS_AGREEMENT_PROGRAM))
    }

    fun onPersonalDataClick() {
        analytics.sendPolicyClick()
        router.navigateTo(AgreementScreen(PolicyType.BMS_PERSONAL_DATA))
    }

    fun onHowItWorksClick() {
        analytics.sendFeedbackClick()
        router.navigateTo(DocumentsScreen())
    }

    fun onFaqClick() {
        analytics.sendHistoryClick()
        router.navigateTo(SettingsScreen())
    }

    /**
     * The only navigation here besides openMainScreen that sends no analytics event first. The URL
     * is resolved from its resource id when the tap happens.
     */
    fun showHelpDialog() {
        router.navigateTo(ItemScreen(ClientKey.HELP_ITEM_ID, resourceManager.getString(ClientKey.HELP_URL_RES)))
    }

    /**
     * Works like showHelpDialog but uses the contact id and URL, and sends an analytics event
     * first.
     */
    fun showContactDialog() {
        analytics.sendQuestionAnswerClick()
        router.navigateTo(ItemScreen(ClientKey.CONTACT_ITEM_ID, resourceManager.getString(ClientKey.CONTACT_URL_RES)))
    }

    fun openMainScreen() {
        router.navigateTo(SearchScreen())
    }

    fun onRulesClick() {
        analytics.sendInfoPartnersClick()
        router.navigateTo(HistoryScreen())
    }

    fun onTermsClick() {
        analytics.sendProfileFormClick()
        router.navigateTo(CardsScreen())
    }

}
