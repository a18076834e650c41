/*
 * Dagger subcomponent that injects a SettingsActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.settings.SettingsActivity;

@dagger.Subcomponent
public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<SettingsActivity> {
    }
}
