/*
 * Dagger Android subcomponent that injects a HistoryFragment; its nested Factory builds one from
 * the fragment instance being injected.
 */
package cashback;

import ru.lorririx.volga.ui.history.HistoryFragment;

@dagger.Subcomponent
public interface HistoryFragmentSubcomponent extends dagger.android.AndroidInjector<HistoryFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<HistoryFragment> {
    }
}
