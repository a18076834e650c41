/*
 * Dagger subcomponent that injects a ChooseCardActivity; dagger-android calls its nested factory
 * to build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.choose.ChooseCardActivity;

@dagger.Subcomponent
public interface ChooseCardActivitySubcomponent extends AndroidInjector<ChooseCardActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<ChooseCardActivity> { }

}
