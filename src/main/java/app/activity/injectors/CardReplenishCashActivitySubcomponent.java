/*
 * Dagger subcomponent injecting a CardReplenishCashActivity; dagger-android calls the nested
 * factory to create one for each activity instance it injects.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.replenish.CardReplenishCashActivity;

@dagger.Subcomponent
public interface CardReplenishCashActivitySubcomponent extends AndroidInjector<CardReplenishCashActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<CardReplenishCashActivity> {
    }

}
