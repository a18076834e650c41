/*
 * Dagger Android subcomponent that injects a SelectLocationFragment; its nested Factory builds one
 * from each fragment instance it receives.
 */
package cashback;

import ru.lorririx.volga.ui.widget.location.SelectLocationFragment;

@dagger.Subcomponent
public interface SelectLocationFragmentSubcomponent extends dagger.android.AndroidInjector<SelectLocationFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<SelectLocationFragment> {
    }
}
