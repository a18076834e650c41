package app.activity.injectors;

import dagger.android.AndroidInjector;

import ru.lorririx.volga.ui.cards.replenish.CardReplenishPassActivity;

/**
 * Dagger injector for CardReplenishPassActivity; Builder creates one per activity instance.
 */
public interface CardReplenishPassActivitySubcomponent extends AndroidInjector<CardReplenishPassActivity> {

    interface Builder extends AndroidInjector.Factory<CardReplenishPassActivity> {
    }

}
