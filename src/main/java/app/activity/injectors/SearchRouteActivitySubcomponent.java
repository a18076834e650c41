/*
 * Dagger subcomponent injecting a SearchRouteActivity; dagger-android calls the nested factory to
 * create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.searchroute.SearchRouteActivity;

@dagger.Subcomponent
public interface SearchRouteActivitySubcomponent extends AndroidInjector<SearchRouteActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<SearchRouteActivity> { }

}
