/*
 * Dagger Android subcomponent that injects a PhoneAuthFragment; its nested Factory builds one from
 * each fragment instance.
 */
package cashback;

import auth2.PhoneAuthFragment;

@dagger.Subcomponent
public interface PhoneAuthFragmentSubcomponent extends dagger.android.AndroidInjector<PhoneAuthFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<PhoneAuthFragment> {
    }
}
