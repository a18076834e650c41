/*
 * Dagger Android subcomponent that injects a MenuFragment; its nested Factory builds one from each
 * fragment instance.
 */
package cashback;

import ru.lorririx.volga.ui.menu.MenuFragment;

@dagger.Subcomponent
public interface MenuFragmentSubcomponent extends dagger.android.AndroidInjector<MenuFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<MenuFragment> {
    }
}
