package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.settings.DevSettingsActivity;

/**
 * Dagger injector for DevSettingsActivity; Builder creates one per activity instance.
 */
public interface DevSettingsActivitySubcomponent extends AndroidInjector<DevSettingsActivity> {

    interface Builder extends AndroidInjector.Factory<DevSettingsActivity> {
    }

}
