/*
 * Dagger subcomponent that injects a TariffsActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.tariffs.TariffsActivity;

@dagger.Subcomponent
public interface TariffsActivitySubcomponent extends AndroidInjector<TariffsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<TariffsActivity> {
    }
}
