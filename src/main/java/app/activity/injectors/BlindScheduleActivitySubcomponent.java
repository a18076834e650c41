/*
 * Dagger subcomponent injecting a BlindScheduleActivity; its public nested factory is what
 * dagger-android calls to create one per activity instance.
 */
package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.blind.schedule.BlindScheduleActivity;

@dagger.Subcomponent
public interface BlindScheduleActivitySubcomponent extends AndroidInjector<BlindScheduleActivity> {

    @dagger.Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<BlindScheduleActivity> {
    }

}
