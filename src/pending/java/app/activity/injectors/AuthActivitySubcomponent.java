package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.auth.AuthActivity;

/**
 * Dagger injector for AuthActivity; Builder creates one per activity instance.
 */
public interface AuthActivitySubcomponent extends AndroidInjector<AuthActivity> {

    interface Builder extends AndroidInjector.Factory<AuthActivity> {
    }
}
