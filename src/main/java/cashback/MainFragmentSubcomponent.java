/*
 * Dagger Android subcomponent that injects a MainFragment; its nested Factory builds one for each
 * instance.
 */
package cashback;

import app.main.MainFragment;

@dagger.Subcomponent
public interface MainFragmentSubcomponent extends dagger.android.AndroidInjector<MainFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<MainFragment> {
    }
}
