/*
 * Dagger subcomponent injecting a SearchItemActivity; dagger-android calls the nested factory to
 * create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.searchroute.stations.SearchItemActivity;

@dagger.Subcomponent
public interface SearchItemActivitySubcomponent extends AndroidInjector<SearchItemActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<SearchItemActivity> {
    }
}
