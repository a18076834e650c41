/*
 * Dagger Android subcomponent that injects an AuthCodeFragment; its nested Factory builds one for
 * each fragment instance.
 */
package cashback;

import auth2.AuthCodeFragment;

@dagger.Subcomponent
public interface AuthCodeFragmentSubcomponent extends dagger.android.AndroidInjector<AuthCodeFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<AuthCodeFragment> {
    }

}
