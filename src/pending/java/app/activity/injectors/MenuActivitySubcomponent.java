package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.menu.MenuActivity;

/**
 * Dagger injector for MenuActivity; Builder creates one per activity instance.
 */
public interface MenuActivitySubcomponent extends AndroidInjector<MenuActivity> {

    interface Builder extends AndroidInjector.Factory<MenuActivity> {
    }
}
