package cashback;

import maps.MapsFragment;

/**
 * Injector for MapsFragment. Builder is the factory that creates it.
 */
public interface MapsFragmentSubcomponent extends dagger.android.AndroidInjector<MapsFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<MapsFragment> {
    }
}
