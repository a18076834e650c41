package cashback;

import maps.MapsFragment;

/**
 * A second injector for MapsFragment, separate from MapsFragmentSubcomponent.
 */
public interface MapsFragmentSubcomponentTwo extends dagger.android.AndroidInjector<MapsFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<MapsFragment> {
    }
}
