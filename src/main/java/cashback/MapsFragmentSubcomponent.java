/*
 * Dagger Android subcomponent that injects a MapsFragment; its nested Factory builds one for each
 * instance.
 */
package cashback;

import maps.MapsFragment;

@dagger.Subcomponent
public interface MapsFragmentSubcomponent extends dagger.android.AndroidInjector<MapsFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<MapsFragment> {
    }
}
