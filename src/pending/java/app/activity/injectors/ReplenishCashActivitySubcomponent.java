package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.replenish.cash.ReplenishCashActivity;

/**
 * Dagger injector for ReplenishCashActivity; Builder creates one per activity instance.
 */
public interface ReplenishCashActivitySubcomponent extends AndroidInjector<ReplenishCashActivity> {

    interface Builder extends AndroidInjector.Factory<ReplenishCashActivity> {
    }

}
