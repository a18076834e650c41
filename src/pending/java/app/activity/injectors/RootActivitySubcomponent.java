package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.root.RootActivity;

/**
 * Dagger injector for RootActivity; Builder creates one per activity instance.
 */
public interface RootActivitySubcomponent extends AndroidInjector<RootActivity> {

    interface Builder extends AndroidInjector.Factory<RootActivity> { }

}
