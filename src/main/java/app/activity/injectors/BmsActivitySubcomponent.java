/*
 * Dagger subcomponent that injects a BmsActivity; dagger-android builds one through the nested
 * factory for each activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.bms.BmsActivity;

@dagger.Subcomponent
public interface BmsActivitySubcomponent extends AndroidInjector<BmsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<BmsActivity> { }
}
