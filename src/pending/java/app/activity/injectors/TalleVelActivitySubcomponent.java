package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.school.TalleVelActivity;

/**
 * Dagger injector for TalleVelActivity; Builder creates one per activity instance.
 */
public interface TalleVelActivitySubcomponent extends AndroidInjector<TalleVelActivity> {

    public interface Builder extends AndroidInjector.Factory<TalleVelActivity> { }

}
