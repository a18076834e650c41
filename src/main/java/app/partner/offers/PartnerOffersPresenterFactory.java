/*
 * Builds PartnerOffersPresenter instances for dependency injection: get() pulls a
 * PartnersInteractor and a Router from the stored providers and passes them to newInstance, which
 * calls the presenter constructor. create wraps two providers in a new factory, and nothing here
 * caches, so each get() yields a new presenter.
 */
package app.partner.offers;

import ru.terrakok.cicerone.Router;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.partners.offer.PartnerOffersPresenter;

import app.cashback.PartnersInteractor;

public final class PartnerOffersPresenterFactory implements Factory<PartnerOffersPresenter> {
  private final Provider<PartnersInteractor> interactorProvider;

  private final Provider<Router> routerProvider;

  public PartnerOffersPresenterFactory(Provider<PartnersInteractor> interactorProvider,
      Provider<Router> routerProvider) {
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public PartnerOffersPresenter get() {
    // Both providers are resolved on every call, the interactor first and then the router.
    return newInstance(interactorProvider.get(), routerProvider.get());
  }

  public static PartnerOffersPresenterFactory create(Provider<PartnersInteractor> interactorProvider,
      Provider<Router> routerProvider) {
    return new PartnerOffersPresenterFactory(interactorProvider, routerProvider);
  }

  public static PartnerOffersPresenter newInstance(PartnersInteractor interactor, Router router) {
    return new PartnerOffersPresenter(interactor, router);
  }
}
