/*
 * Dagger subcomponent injecting a ReplenishPassActivity; dagger-android calls the nested factory
 * to create one for each activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.replenish.pass.ReplenishPassActivity;

@dagger.Subcomponent
public interface ReplenishPassActivitySubcomponent extends AndroidInjector<ReplenishPassActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<ReplenishPassActivity> {

    }
}
