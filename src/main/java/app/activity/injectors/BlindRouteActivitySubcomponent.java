/*
 * Dagger subcomponent injecting a BlindRouteActivity; dagger-android uses the nested factory to
 * create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.blind.route.BlindRouteActivity;

@dagger.Subcomponent
public interface BlindRouteActivitySubcomponent extends AndroidInjector<BlindRouteActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<BlindRouteActivity> {
    }

}
