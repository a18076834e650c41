package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.history.HistoryActivity;

/**
 * Dagger injector for HistoryActivity; Builder creates one per activity instance.
 */
public interface HistoryActivitySubcomponent extends AndroidInjector<HistoryActivity> {

    interface Builder extends AndroidInjector.Factory<HistoryActivity> {
    }
}
