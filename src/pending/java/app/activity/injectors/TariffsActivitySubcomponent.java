package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.tariffs.TariffsActivity;

/**
 * Dagger injector for TariffsActivity; Builder creates one per activity instance.
 */
public interface TariffsActivitySubcomponent extends AndroidInjector<TariffsActivity> {

    interface Builder extends AndroidInjector.Factory<TariffsActivity> {
    }
}
