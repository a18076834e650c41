/*
 * Contributes fragment injectors through @ContributesAndroidInjector. For each abstract method,
 * Dagger generates a subcomponent and binds its factory, keyed by the returned class, into the
 * component that installs FragmentBindingModule. The methods take no arguments and are never
 * called; only their return types and annotations matter. Two methods pull in extra modules, which
 * gives their fragments generated subcomponents of their own.
 */
package app.di2

import aboutcard.AboutCardFragment
import app.agreement.AgreementFragment
import app.bonuses.MainBonusesFragment
import app.cashback.di.CashBackTransactionFragment
import app.cashback.info.CashBackInfoFragment
import app.cashback.support.CashBackSupportFragment
import app.faq.CashBackFaqFragment
import app.partner.PartnerOfferInfoFragment
import app.partner.offers.PartnerOffersFragment
import app.partner2.PartnerFragment
import app.partner2.PartnersMapFragment
import app.partners.PartnersListFragment
import app.profile.ProfileFragment
import app.ui.cardregistration.CardRegistrationFragment
import app.ui.partners.PartnersFragment
import app.unauth.UnAuthFragment
import cashback.subscribe.CashBackSubscribeFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import faq.FaqFragment
import inputphone.InputPhoneFragment
import partnerinfo.PartnerInfoFragment
import ui.checksms.CheckSmsCodeFragment
import ui.legaldocs.LegalDocumentsFragment
import ui.profilemenu.ProfileMenuFragment
import ui.webview.WebViewFragment

/**
 * One injector for each screen of the module. CashBackActivity and CashBackFragment hand them to
 * the fragments they host; PartnersFragment and PartnerFragment host their own children.
 */
@Module
abstract class FragmentBindingModule {

  @ContributesAndroidInjector
  abstract fun mainBonusesFragment(): MainBonusesFragment

  @ContributesAndroidInjector
  abstract fun unAuthFragment(): UnAuthFragment

  @ContributesAndroidInjector
  abstract fun inputPhoneFragment(): InputPhoneFragment

  @ContributesAndroidInjector
  abstract fun checkSmsCodeFragment(): CheckSmsCodeFragment

  @ContributesAndroidInjector
  abstract fun cardRegistrationFragment(): CardRegistrationFragment

  /**
   * The listed module is installed only in the generated PartnersFragment subcomponent, so its
   * child fragments' injectors exist there and not in the outer component.
   */
  @ContributesAndroidInjector(modules = [PartnersChildrenModule::class])
  abstract fun partnersFragment(): PartnersFragment

  @ContributesAndroidInjector
  abstract fun partnerInfoFragment(): PartnerInfoFragment

  /**
   * PartnersMapFragment is also contributed in PartnersChildrenModule. The two entries sit in
   * different generated subcomponents, so they do not collide as duplicate keys.
   */
  @ContributesAndroidInjector(modules = [PartnerMapChildModule::class])
  abstract fun partnerFragment(): PartnerFragment

  @ContributesAndroidInjector
  abstract fun partnerOffersFragment(): PartnerOffersFragment

  @ContributesAndroidInjector
  abstract fun partnerOfferInfoFragment(): PartnerOfferInfoFragment

  @ContributesAndroidInjector
  abstract fun agreementFragment(): AgreementFragment

  @ContributesAndroidInjector
  abstract fun webViewFragment(): WebViewFragment

  @ContributesAndroidInjector
  abstract fun cashBackInfoFragment(): CashBackInfoFragment

  @ContributesAndroidInjector
  abstract fun aboutCardFragment(): AboutCardFragment

  @ContributesAndroidInjector
  abstract fun legalDocumentsFragment(): LegalDocumentsFragment

  @ContributesAndroidInjector
  abstract fun profileFragment(): ProfileFragment

  @ContributesAndroidInjector
  abstract fun profileMenuFragment(): ProfileMenuFragment

  @ContributesAndroidInjector
  abstract fun cashBackSubscribeFragment(): CashBackSubscribeFragment

  @ContributesAndroidInjector
  abstract fun cashBackSupportFragment(): CashBackSupportFragment

  @ContributesAndroidInjector
  abstract fun cashBackTransactionFragment(): CashBackTransactionFragment

  @ContributesAndroidInjector
  abstract fun cashBackFaqFragment(): CashBackFaqFragment

  @ContributesAndroidInjector
  abstract fun faqFragment(): FaqFragment
}

/**
 * The list and map pages that PartnersFragment shows by turns.
 */
@Module
abstract class PartnersChildrenModule {

  /**
   * Contributed inside the PartnersFragment subcomponent, these children can use bindings from
   * that subcomponent and from its ancestors.
   */
  @ContributesAndroidInjector
  abstract fun partnersListFragment(): PartnersListFragment

  @ContributesAndroidInjector
  abstract fun partnersMapFragment(): PartnersMapFragment
}

/**
 * The map that PartnerFragment shows under its toolbar.
 */
@Module
abstract class PartnerMapChildModule {

  /**
   * A separate method for the same fragment class gives the PartnerFragment subcomponent its own
   * entry. A PartnersMapFragment injected under it sees PartnerFragment's bindings rather than
   * PartnersFragment's.
   */
  @ContributesAndroidInjector
  abstract fun partnersMapFragment(): PartnersMapFragment
}
