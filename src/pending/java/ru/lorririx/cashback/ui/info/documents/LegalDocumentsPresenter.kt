package ru.lorririx.cashback.ui.info.documents

import analytics.AnalyticsDispatcher
import cashback.screens.AgreementScreen
import javax.inject.Inject
import moxy.InjectViewState
import navigation.Router
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import timber.log.Timber

/**
 * There is no view type here, so this presenter sends no view commands and only reports analytics
 * and navigates.
 */
@InjectViewState
class LegalDocumentsPresenter @Inject constructor(
  private val router: Router,
  private val analytics: AnalyticsDispatcher
) : BasePresenter<Any>() {

  /**
   * Sends the analytics event and the log entry before navigating, for both documents.
   */
  fun onBmsAgreementProgramClick() {
    analytics.sendParticipationTermsClick()
    Timber.tag("BmsLegalDocuments").d("onBmsAgreementProgramClick")
    router.navigateTo(AgreementScreen(PolicyType.BMS_AGREEMENT_PROGRAM))
  }

  fun onBmsPolicyClick() {
    analytics.sendPolicyClick()
    Timber.tag("BmsLegalDocuments").d("onBmsPolicyClick")
    router.navigateTo(AgreementScreen(PolicyType.BMS_PERSONAL_DATA))
  }
}
