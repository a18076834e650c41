/*
 * Handles taps on the two legal documents. Each tap reports its own analytics event, writes a
 * debug log under the BmsLegalDocuments tag and opens AgreementScreen with the matching
 * PolicyType.
 */
package ru.lorririx.cashback.ui.info.documents

import analytics.AnalyticsDispatcher
import cashback.screens.AgreementScreen
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpView
import ru.terrakok.cicerone.Router
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import timber.log.Timber

/**
 * The view is a plain MvpView, so this presenter sends no view commands and only reports analytics
 * and navigates.
 */
@InjectViewState
class LegalDocumentsPresenter @Inject constructor(
  private val router: Router,
  private val analytics: AnalyticsDispatcher
) : BasePresenter<MvpView>() {

  /**
   * The participation-terms tap maps to PolicyType.BMS_AGREEMENT_PROGRAM, and the policy tap below
   * maps to BMS_PERSONAL_DATA.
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
