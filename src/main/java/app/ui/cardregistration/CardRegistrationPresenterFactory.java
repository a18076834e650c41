/*
 * Dagger factory that builds a CardRegistrationPresenter from a registration interactor and a
 * Router. get resolves both providers and passes the results to newInstance, so each call builds a
 * new presenter.
 */
package app.ui.cardregistration;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.registration.CardRegistrationPresenter;

import app.cashback.RegistrationInteractor;
import ru.terrakok.cicerone.Router;

public final class CardRegistrationPresenterFactory implements Factory<CardRegistrationPresenter> {
    private final Provider<RegistrationInteractor> interactorProvider;
    private final Provider<Router> dependencyProvider;

    public CardRegistrationPresenterFactory(Provider<RegistrationInteractor> interactorProvider, Provider<Router> dependencyProvider) {
        this.interactorProvider = interactorProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static CardRegistrationPresenterFactory create(Provider<RegistrationInteractor> interactorProvider, Provider<Router> dependencyProvider) {
        return new CardRegistrationPresenterFactory(interactorProvider, dependencyProvider);
    }

    /**
     * Static path that needs no providers; get calls it with freshly resolved dependencies.
     */
    public static CardRegistrationPresenter newInstance(RegistrationInteractor interactor, Router router) {
        return new CardRegistrationPresenter(interactor, router);
    }

    @Override
    public CardRegistrationPresenter get() {
        // Both providers are asked on every call, and this factory keeps no instance between
        // calls.
        return newInstance(interactorProvider.get(), dependencyProvider.get());
    }
}
