package cashback;

import ru.lorririx.volga.ui.history.HistoryFragment;

/**
 * Injector for HistoryFragment. Builder is the factory that creates it.
 */
public interface HistoryFragmentSubcomponent extends dagger.android.AndroidInjector<HistoryFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<HistoryFragment> {
    }
}
