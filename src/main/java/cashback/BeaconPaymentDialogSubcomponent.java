/*
 * Dagger Android subcomponent that injects a BeaconPaymentDialog; its nested Factory builds one
 * for each dialog instance it is given.
 */
package cashback;

import beaconpayment.BeaconPaymentDialog;

@dagger.Subcomponent
public interface BeaconPaymentDialogSubcomponent extends dagger.android.AndroidInjector<BeaconPaymentDialog> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<BeaconPaymentDialog> {
    }
}
