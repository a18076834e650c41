/*
 * Dagger subcomponent injecting a ReplenishCashActivity; dagger-android calls the nested factory
 * to create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.replenish.cash.ReplenishCashActivity;

@dagger.Subcomponent
public interface ReplenishCashActivitySubcomponent extends AndroidInjector<ReplenishCashActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<ReplenishCashActivity> {
    }

}
