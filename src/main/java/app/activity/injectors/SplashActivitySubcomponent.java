/*
 * Dagger subcomponent that injects a SplashActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.splash.SplashActivity;

@dagger.Subcomponent
public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<SplashActivity> {
    }
}
