package cashback;

import auth2.AuthCodeFragment;

/**
 * Injector for AuthCodeFragment. Builder is the factory that creates it.
 */
public interface AuthCodeFragmentSubcomponent extends dagger.android.AndroidInjector<AuthCodeFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<AuthCodeFragment> {
    }

}
