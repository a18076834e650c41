/*
 * Dagger subcomponent that injects a RideActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.ride.RideActivity;

@dagger.Subcomponent
public interface RideActivitySubcomponent extends AndroidInjector<RideActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<RideActivity> {
    }
}
