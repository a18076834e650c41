/*
 * Sets the presenter provider on a PartnerOffersFragment by direct field assignment, overwriting
 * any provider already set.
 */
package app.partner.offers;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.partners.offer.PartnerOffersPresenter;

public final class PresenterProviderInjector {
  public static void injectPresenter(PartnerOffersFragment instance,
      Provider<PartnerOffersPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
