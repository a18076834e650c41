package cashback;

import ru.lorririx.volga.ui.history.HistoryFragment;

/**
 * A second injector for HistoryFragment, separate from HistoryFragmentSubcomponent.
 */
public interface HistoryFragmentSubcomponentTwo extends dagger.android.AndroidInjector<HistoryFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<HistoryFragment> {
    }
}
