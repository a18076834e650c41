/*
 * Builds ProfilePresenter instances from four injected providers. create wraps the providers in a
 * factory, get pulls one value from each provider and hands them to newInstance, which calls the
 * presenter constructor directly.
 */
package app.profile;

import ru.terrakok.cicerone.Router;

import dagger.internal.Factory;

import analytics.AnalyticsDispatcher;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.info.profile.ProfilePresenter;

import app.cashback.CashBackInteractor;
import app.cashback.RegistrationInteractor;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
    private final Provider<CashBackInteractor> cashBackInteractor;
    private final Provider<RegistrationInteractor> registrationInteractor;
    private final Provider<AnalyticsDispatcher> analyticsDispatcher;
    private final Provider<Router> router;

    public ProfilePresenterFactory(Provider<CashBackInteractor> cashBackInteractorProvider, Provider<RegistrationInteractor> registrationInteractorProvider, Provider<AnalyticsDispatcher> analyticsDispatcherProvider, Provider<Router> routerProvider) {
        cashBackInteractor = cashBackInteractorProvider;
        registrationInteractor = registrationInteractorProvider;
        analyticsDispatcher = analyticsDispatcherProvider;
        router = routerProvider;
    }

    public static ProfilePresenterFactory create(Provider<CashBackInteractor> cashBackInteractorProvider, Provider<RegistrationInteractor> registrationInteractorProvider, Provider<AnalyticsDispatcher> analyticsDispatcherProvider, Provider<Router> routerProvider) {
        return new ProfilePresenterFactory(cashBackInteractorProvider, registrationInteractorProvider, analyticsDispatcherProvider, routerProvider);
    }

    /**
     * Static path that needs no providers, so callers holding ready dependencies can build a
     * presenter the same way get does.
     */
    public static ProfilePresenter newInstance(CashBackInteractor cashBackInteractor, RegistrationInteractor registrationInteractor, AnalyticsDispatcher analyticsDispatcher, Router router) {
        return new ProfilePresenter(cashBackInteractor, registrationInteractor, analyticsDispatcher, router);
    }

    @Override
    public ProfilePresenter get() {
        // Every call asks each provider again, so whether the presenter shares or gets fresh
        // interactors, dispatcher and router depends on the providers. The providers are queried
        // in constructor argument order.
        return newInstance(cashBackInteractor.get(), registrationInteractor.get(), analyticsDispatcher.get(), router.get());
    }
}
