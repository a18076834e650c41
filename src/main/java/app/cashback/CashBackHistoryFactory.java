/*
 * Supplies CashBackInteractor instances to a Dagger graph from providers of BonusPrefs,
 * BonusesRemoteSource and Md5Hasher. Construction only stores the providers. get resolves each
 * provider once per call and hands the three values to newInstance, which invokes the interactor's
 * constructor with them in the same order.
 */
package app.cashback;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.data2.BonusPrefs;
import app.data2.BonusesRemoteSource;

import util.Md5Hasher;

public final class CashBackHistoryFactory implements Factory<CashBackInteractor> {
    private final Provider<BonusPrefs> storeProvider;
    private final Provider<BonusesRemoteSource> walletProvider;
    private final Provider<Md5Hasher> rateProvider;

    public CashBackHistoryFactory(Provider<BonusPrefs> storeProvider, Provider<BonusesRemoteSource> walletProvider, Provider<Md5Hasher> rateProvider) {
        this.storeProvider = storeProvider;
        this.walletProvider = walletProvider;
        this.rateProvider = rateProvider;
    }

    public static CashBackHistoryFactory create(Provider<BonusPrefs> storeProvider, Provider<BonusesRemoteSource> walletProvider, Provider<Md5Hasher> rateProvider) {
        return new CashBackHistoryFactory(storeProvider, walletProvider, rateProvider);
    }

    public static CashBackInteractor newInstance(BonusPrefs store, BonusesRemoteSource wallet, Md5Hasher rate) {
        return new CashBackInteractor(store, wallet, rate);
    }

    @Override
    public CashBackInteractor get() {
        // The argument order here must match newInstance's parameters, which follow the
        // interactor's constructor.
        return newInstance(storeProvider.get(), walletProvider.get(), rateProvider.get());
    }
}
