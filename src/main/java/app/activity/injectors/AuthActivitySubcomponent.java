/*
 * Dagger subcomponent that injects an AuthActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.auth.AuthActivity;

@dagger.Subcomponent
public interface AuthActivitySubcomponent extends AndroidInjector<AuthActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AuthActivity> {
    }
}
