/*
 * Dagger subcomponent that injects a MapsActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.maps.MapsActivity;

@dagger.Subcomponent
public interface MapsActivitySubcomponent extends AndroidInjector<MapsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<MapsActivity> {
    }

}
