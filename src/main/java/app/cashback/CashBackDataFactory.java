/*
 * Supplies PartnersInteractor instances to a Dagger graph from providers of PartnersRepository,
 * BonusPrefs and AppPrefs. Creating the factory only stores the providers, and nothing is resolved
 * until get is called. get reads all three providers and passes their values, in constructor
 * order, through newInstance, which is static so callers holding ready instances can skip the
 * providers.
 */
package app.cashback;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.data2.AppPrefs;
import app.data2.BonusPrefs;
import app.data2.PartnersRepository;

public final class CashBackDataFactory implements Factory<PartnersInteractor> {
    private final Provider<PartnersRepository> repositoryProvider;
    private final Provider<BonusPrefs> storeProvider;
    private final Provider<AppPrefs> schedulerProvider;

    public CashBackDataFactory(Provider<PartnersRepository> repositoryProvider, Provider<BonusPrefs> storeProvider, Provider<AppPrefs> schedulerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static CashBackDataFactory create(Provider<PartnersRepository> repositoryProvider, Provider<BonusPrefs> storeProvider, Provider<AppPrefs> schedulerProvider) {
        return new CashBackDataFactory(repositoryProvider, storeProvider, schedulerProvider);
    }

    public static PartnersInteractor newInstance(PartnersRepository repository, BonusPrefs store, AppPrefs shedulerProvider) {
        return new PartnersInteractor(repository, store, shedulerProvider);
    }

    @Override
    public PartnersInteractor get() {
        // Each call constructs a separate interactor, never a shared one.
        return newInstance(repositoryProvider.get(), storeProvider.get(), schedulerProvider.get());
    }
}
