package cashback;

import ru.lorririx.volga.ui.menu.MenuFragment;

/**
 * A second injector for MenuFragment, separate from MenuFragmentSubcomponent.
 */
public interface MenuFragmentSubcomponentTwo extends dagger.android.AndroidInjector<MenuFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<MenuFragment> {
    }
}
