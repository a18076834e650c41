package cashback;

import rateapp.RateAppDialog;

/**
 * Injector for RateAppDialog. Builder is the factory that creates it.
 */
public interface RateAppDialogSubcomponent extends dagger.android.AndroidInjector<RateAppDialog> {

    interface Builder extends dagger.android.AndroidInjector.Factory<RateAppDialog> {
    }
}
