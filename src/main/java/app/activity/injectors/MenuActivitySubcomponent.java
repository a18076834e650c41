/*
 * Dagger subcomponent that injects a MenuActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.menu.MenuActivity;

@dagger.Subcomponent
public interface MenuActivitySubcomponent extends AndroidInjector<MenuActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<MenuActivity> {
    }
}
