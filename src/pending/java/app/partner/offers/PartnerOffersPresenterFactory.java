package app.partner.offers;

import cj.f_2;

import f7.c_2;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.partners.offer.PartnerOffersPresenter;

import app.cashback.PartnersInteractor;

/**
 * Builds PartnerOffersPresenter instances from an interactor provider and a router provider.
 */
public final class PartnerOffersPresenterFactory implements c_2<PartnerOffersPresenter> {
  private final Provider<PartnersInteractor> interactorProvider;

  private final Provider<f_2> routerProvider;

  public PartnerOffersPresenterFactory(Provider<PartnersInteractor> interactorProvider,
      Provider<f_2> routerProvider) {
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public PartnerOffersPresenter get() {
    // Both providers are resolved on every call, and a new presenter is returned each time.
    // Nothing is cached here.
    return newInstance(interactorProvider.get(), routerProvider.get());
  }

  public static PartnerOffersPresenterFactory create(Provider<PartnersInteractor> interactorProvider,
      Provider<f_2> routerProvider) {
    return new PartnerOffersPresenterFactory(interactorProvider, routerProvider);
  }

  /**
   * Constructs a presenter from dependencies that are already resolved, bypassing the providers.
   */
  public static PartnerOffersPresenter newInstance(PartnersInteractor interactor, f_2 router) {
    return new PartnerOffersPresenter(interactor, router);
  }
}
