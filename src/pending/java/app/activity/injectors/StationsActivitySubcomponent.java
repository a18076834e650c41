package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.station.StationsActivity;

/**
 * Dagger injector for StationsActivity; Builder creates one per activity instance.
 */
public interface StationsActivitySubcomponent extends AndroidInjector<StationsActivity> {

    interface Builder extends AndroidInjector.Factory<StationsActivity> {
    }
}
