package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.error.ErrorPaymentActivity;

/**
 * Dagger injector for ErrorPaymentActivity; Builder creates one per activity instance.
 */
public interface ErrorPaymentActivitySubcomponent extends AndroidInjector<ErrorPaymentActivity> {

    interface Builder extends AndroidInjector.Factory<ErrorPaymentActivity> { }
}
