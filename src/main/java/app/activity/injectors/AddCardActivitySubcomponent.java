/*
 * Dagger subcomponent that injects an AddCardActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.add.AddCardActivity;

@dagger.Subcomponent
public interface AddCardActivitySubcomponent extends AndroidInjector<AddCardActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AddCardActivity> { }
}
