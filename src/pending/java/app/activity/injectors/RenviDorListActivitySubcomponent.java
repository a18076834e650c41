package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.blind.routeslist.RenviDorListActivity;

/**
 * Dagger injector for RenviDorListActivity; Builder creates one per activity instance.
 */
public interface RenviDorListActivitySubcomponent extends AndroidInjector<RenviDorListActivity> {

    interface Builder extends AndroidInjector.Factory<RenviDorListActivity> {
    }

}
