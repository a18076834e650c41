/*
 * Dagger subcomponent that injects a StationsActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.station.StationsActivity;

@dagger.Subcomponent
public interface StationsActivitySubcomponent extends AndroidInjector<StationsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<StationsActivity> {
    }
}
