/*
 * Supplies CashBackInfoPresenter instances to a Dagger graph from providers of a Cicerone Router,
 * an AnalyticsDispatcher and a ResourceProvider. The constructor and create only keep the
 * providers. get resolves all three on each call and passes them to newInstance, which constructs
 * the presenter with the router first, then the analytics dispatcher, then the resource provider.
 */
package app.cashback.info;

import ru.terrakok.cicerone.Router;

import dagger.internal.Factory;

import analytics.AnalyticsDispatcher;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.info.CashBackInfoPresenter;

import util.ResourceProvider;

public final class CashBackInfoPresenterFactory implements Factory<CashBackInfoPresenter> {
    private final Provider<Router> routerProvider;
    /**
     * Despite its name, this field holds the AnalyticsDispatcher provider, passed as the
     * presenter's second argument.
     */
    private final Provider<AnalyticsDispatcher> settingsProvider;
    private final Provider<ResourceProvider> resourceManagerProvider;

    public CashBackInfoPresenterFactory(Provider<Router> routerProvider, Provider<AnalyticsDispatcher> settingsProvider, Provider<ResourceProvider> resourceManagerProvider) {
        this.routerProvider = routerProvider;
        this.settingsProvider = settingsProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    public static CashBackInfoPresenterFactory create(Provider<Router> routerProvider, Provider<AnalyticsDispatcher> settingsProvider, Provider<ResourceProvider> resourceManagerProvider) {
        return new CashBackInfoPresenterFactory(routerProvider, settingsProvider, resourceManagerProvider);
    }

    public static CashBackInfoPresenter newInstance(Router router, AnalyticsDispatcher analytics, ResourceProvider resourceManager) {
        return new CashBackInfoPresenter(router, analytics, resourceManager);
    }

    @Override
    public CashBackInfoPresenter get() {
        return newInstance(routerProvider.get(), settingsProvider.get(), resourceManagerProvider.get());
    }
}
