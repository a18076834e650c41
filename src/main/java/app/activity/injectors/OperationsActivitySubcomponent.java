/*
 * Dagger subcomponent that injects an OperationsActivity; dagger-android calls its nested factory
 * to build one per activity.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.operations.OperationsActivity;

@dagger.Subcomponent
public interface OperationsActivitySubcomponent extends AndroidInjector<OperationsActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<OperationsActivity> { }

}
