/*
 * Another Dagger Android subcomponent for MenuFragment; its nested Factory builds one from each
 * fragment instance.
 */
package cashback;

import ru.lorririx.volga.ui.menu.MenuFragment;

@dagger.Subcomponent
public interface MenuFragmentSubcomponentTwo extends dagger.android.AndroidInjector<MenuFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<MenuFragment> {
    }
}
