/*
 * Supplies CashBackTransactionUseCase instances to a Dagger graph from a
 * CashBackTransactionRepository provider and a BonusPrefs provider. The factory holds only the two
 * providers. get resolves both on every call and forwards them to newInstance, which builds a new
 * use case.
 */
package app.cashback;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.data2.BonusPrefs;

import ru.lorririx.cashback.repository.CashBackTransactionRepository;
import ru.lorririx.cashback.usecase.CashBackTransactionUseCase;

public final class CashBackTransactionUseCaseFactory implements Factory<CashBackTransactionUseCase> {
    private final Provider<CashBackTransactionRepository> repositoryProvider;
    private final Provider<BonusPrefs> storeProvider;

    public CashBackTransactionUseCaseFactory(Provider<CashBackTransactionRepository> repositoryProvider, Provider<BonusPrefs> storeProvider) {
        this.repositoryProvider = repositoryProvider;
        this.storeProvider = storeProvider;
    }

    public static CashBackTransactionUseCaseFactory create(Provider<CashBackTransactionRepository> repositoryProvider, Provider<BonusPrefs> storeProvider) {
        return new CashBackTransactionUseCaseFactory(repositoryProvider, storeProvider);
    }

    /**
     * Static so a caller holding ready instances can build the use case without going through
     * providers.
     */
    public static CashBackTransactionUseCase newInstance(CashBackTransactionRepository repository, BonusPrefs store) {
        return new CashBackTransactionUseCase(repository, store);
    }

    @Override
    public CashBackTransactionUseCase get() {
        return newInstance(repositoryProvider.get(), storeProvider.get());
    }
}
