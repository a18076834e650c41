/*
 * Dagger subcomponent that injects a RootActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.root.RootActivity;

@dagger.Subcomponent
public interface RootActivitySubcomponent extends AndroidInjector<RootActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<RootActivity> { }

}
