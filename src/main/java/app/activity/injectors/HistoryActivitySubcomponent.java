/*
 * Dagger subcomponent that injects a HistoryActivity; dagger-android calls its nested factory to
 * build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.history.HistoryActivity;

@dagger.Subcomponent
public interface HistoryActivitySubcomponent extends AndroidInjector<HistoryActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<HistoryActivity> {
    }
}
