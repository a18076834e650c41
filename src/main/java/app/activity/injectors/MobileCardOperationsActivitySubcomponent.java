/*
 * Dagger subcomponent injecting a MobileCardOperationsActivity; dagger-android calls the nested
 * factory to create one for each activity instance it injects.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.operations.card.MobileCardOperationsActivity;

@dagger.Subcomponent
public interface MobileCardOperationsActivitySubcomponent extends AndroidInjector<MobileCardOperationsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<MobileCardOperationsActivity> {
    }

}
