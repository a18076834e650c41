/*
 * Dagger Android subcomponent that injects a RateAppDialog; its nested Factory builds one for each
 * instance.
 */
package cashback;

import rateapp.RateAppDialog;

@dagger.Subcomponent
public interface RateAppDialogSubcomponent extends dagger.android.AndroidInjector<RateAppDialog> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<RateAppDialog> {
    }
}
