package cashback;

import beaconpayment.BeaconPaymentDialog;

/**
 * Injector for BeaconPaymentDialog. Builder is the factory that creates it.
 */
public interface BeaconPaymentDialogSubcomponent extends dagger.android.AndroidInjector<BeaconPaymentDialog> {

    interface Builder extends dagger.android.AndroidInjector.Factory<BeaconPaymentDialog> {
    }
}
