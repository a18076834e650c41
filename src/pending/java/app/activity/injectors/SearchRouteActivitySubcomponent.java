package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.searchroute.SearchRouteActivity;

/**
 * Dagger injector for SearchRouteActivity; Builder creates one per activity instance.
 */
public interface SearchRouteActivitySubcomponent extends AndroidInjector<SearchRouteActivity> {

    interface Builder extends AndroidInjector.Factory<SearchRouteActivity> { }

}
