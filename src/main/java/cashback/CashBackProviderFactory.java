/*
 * Supplies a CashBackProvider to Dagger. Each get() takes a Context from its provider and passes
 * it to the module's provideCashBackProvider, so every call asks the module again and nothing is
 * cached here.
 */
package cashback;

import android.content.Context;

import ru.lorririx.cashback.services.CashBackProvider;

public final class CashBackProviderFactory implements dagger.internal.Factory<CashBackProvider> {
    private final CashBackModule module;

    private final javax.inject.Provider<Context> contextProvider;

    public CashBackProviderFactory(CashBackModule module, javax.inject.Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CashBackProvider get() {
        return provideCashBackProvider(module, contextProvider.get());
    }

    public static CashBackProviderFactory create(CashBackModule module, javax.inject.Provider<Context> contextProvider) {
        return new CashBackProviderFactory(module, contextProvider);
    }

    public static CashBackProvider provideCashBackProvider(CashBackModule instance, Context context) {
        // checkNotNullFromProvides throws if the module method returns null, so a null provider
        // never reaches the classes that depend on it.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCashBackProvider(context));
    }
}
