package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.add.AddCardActivity;

/**
 * Dagger injector for AddCardActivity; Builder creates one per activity instance.
 */
public interface AddCardActivitySubcomponent extends AndroidInjector<AddCardActivity> {

    interface Builder extends AndroidInjector.Factory<AddCardActivity> { }
}
