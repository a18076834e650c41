package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.blind.routeslist.RenviDorListActivity;

/**
 * Dagger injector for RenviDorListActivity; Builder creates one per activity instance.
 */
@dagger.Subcomponent
public interface RenviDorListActivitySubcomponent extends AndroidInjector<RenviDorListActivity> {

    @dagger.Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<RenviDorListActivity> {
    }

}
