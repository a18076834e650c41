/*
 * A second Dagger Android subcomponent for HistoryFragment, with the same shape: its nested
 * Factory builds one from each fragment instance.
 */
package cashback;

import ru.lorririx.volga.ui.history.HistoryFragment;

@dagger.Subcomponent
public interface HistoryFragmentSubcomponentTwo extends dagger.android.AndroidInjector<HistoryFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<HistoryFragment> {
    }
}
