package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.settings.SettingsActivity;

/**
 * Dagger injector for SettingsActivity; Builder creates one per activity instance.
 */
public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

    interface Builder extends AndroidInjector.Factory<SettingsActivity> {
    }
}
