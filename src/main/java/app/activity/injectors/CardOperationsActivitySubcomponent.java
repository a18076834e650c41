/*
 * Dagger subcomponent injecting a CardOperationsActivity; dagger-android calls the nested factory
 * to create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.operations.CardOperationsActivity;

@dagger.Subcomponent
public interface CardOperationsActivitySubcomponent extends AndroidInjector<CardOperationsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<CardOperationsActivity> { }
}
