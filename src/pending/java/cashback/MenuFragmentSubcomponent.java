package cashback;

import ru.lorririx.volga.ui.menu.MenuFragment;

/**
 * Injector for MenuFragment. Builder is the factory that creates it.
 */
public interface MenuFragmentSubcomponent extends dagger.android.AndroidInjector<MenuFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<MenuFragment> {
    }
}
