/*
 * Another Dagger Android subcomponent for MapsFragment; its nested Factory also builds one for
 * each fragment instance.
 */
package cashback;

import maps.MapsFragment;

@dagger.Subcomponent
public interface MapsFragmentSubcomponentTwo extends dagger.android.AndroidInjector<MapsFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<MapsFragment> {
    }
}
