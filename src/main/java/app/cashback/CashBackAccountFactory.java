/*
 * Supplies RegistrationInteractor instances to a Dagger graph from three providers:
 * AccountRemoteSource, BonusPrefs and AppPrefs. The constructor and create only store the
 * providers, so no dependency is resolved until get runs. Each get call then pulls one instance
 * from every provider and passes them to newInstance, which calls the interactor's constructor.
 */
package app.cashback;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.data2.AccountRemoteSource;
import app.data2.AppPrefs;
import app.data2.BonusPrefs;

public final class CashBackAccountFactory implements Factory<RegistrationInteractor> {
    private final Provider<AccountRemoteSource> offersProvider;
    private final Provider<BonusPrefs> storeProvider;
    private final Provider<AppPrefs> schedulerProvider;

    public CashBackAccountFactory(Provider<AccountRemoteSource> offersProvider, Provider<BonusPrefs> storeProvider, Provider<AppPrefs> schedulerProvider) {
        this.offersProvider = offersProvider;
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static CashBackAccountFactory create(Provider<AccountRemoteSource> offersProvider, Provider<BonusPrefs> storeProvider, Provider<AppPrefs> schedulerProvider) {
        return new CashBackAccountFactory(offersProvider, storeProvider, schedulerProvider);
    }

    public static RegistrationInteractor newInstance(AccountRemoteSource offers, BonusPrefs store, AppPrefs sheduler) {
        return new RegistrationInteractor(offers, store, sheduler);
    }

    @Override
    public RegistrationInteractor get() {
        // Providers are read in constructor-parameter order, and a new interactor is built on each
        // call.
        return newInstance(offersProvider.get(), storeProvider.get(), schedulerProvider.get());
    }
}
