package cashback;

import auth2.PhoneAuthFragment;

/**
 * Injector for PhoneAuthFragment. Builder is the factory that creates it.
 */
public interface PhoneAuthFragmentSubcomponent extends dagger.android.AndroidInjector<PhoneAuthFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<PhoneAuthFragment> {
    }
}
