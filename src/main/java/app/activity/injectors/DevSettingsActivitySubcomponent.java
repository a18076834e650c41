/*
 * Dagger subcomponent injecting a DevSettingsActivity; dagger-android calls the nested factory to
 * create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.settings.DevSettingsActivity;

@dagger.Subcomponent
public interface DevSettingsActivitySubcomponent extends AndroidInjector<DevSettingsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<DevSettingsActivity> {
    }

}
