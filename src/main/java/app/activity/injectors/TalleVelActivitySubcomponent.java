package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.school.TalleVelActivity;

/**
 * Dagger injector for TalleVelActivity; Builder creates one per activity instance.
 */
@dagger.Subcomponent
public interface TalleVelActivitySubcomponent extends AndroidInjector<TalleVelActivity> {

    @dagger.Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<TalleVelActivity> { }

}
