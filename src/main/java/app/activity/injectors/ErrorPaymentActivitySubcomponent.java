/*
 * Dagger subcomponent that injects an ErrorPaymentActivity; dagger-android calls its nested
 * factory to build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.error.ErrorPaymentActivity;

@dagger.Subcomponent
public interface ErrorPaymentActivitySubcomponent extends AndroidInjector<ErrorPaymentActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<ErrorPaymentActivity> { }
}
