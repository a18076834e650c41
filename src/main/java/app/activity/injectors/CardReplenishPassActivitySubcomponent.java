/*
 * Dagger subcomponent injecting a CardReplenishPassActivity; dagger-android calls the nested
 * factory to create one for each activity instance it injects.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.replenish.CardReplenishPassActivity;

@dagger.Subcomponent
public interface CardReplenishPassActivitySubcomponent extends AndroidInjector<CardReplenishPassActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<CardReplenishPassActivity> {
    }

}
