package cashback;

import app.main.MainFragment;

/**
 * Injector for MainFragment. Builder is the factory that creates it.
 */
public interface MainFragmentSubcomponent extends dagger.android.AndroidInjector<MainFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<MainFragment> {
    }
}
