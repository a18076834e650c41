package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.searchroute.stations.SearchItemActivity;

/**
 * Dagger injector for SearchItemActivity; Builder creates one per activity instance.
 */
public interface SearchItemActivitySubcomponent extends AndroidInjector<SearchItemActivity> {

    interface Builder extends AndroidInjector.Factory<SearchItemActivity> {
    }
}
