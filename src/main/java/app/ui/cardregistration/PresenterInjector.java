/*
 * Stores the given provider in the fragment's presenterProvider field; no presenter is created
 * here.
 */
package app.ui.cardregistration;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.registration.CardRegistrationPresenter;

public final class PresenterInjector {

    public static void injectPresenter(CardRegistrationFragment fragment, Provider<CardRegistrationPresenter> provider) {
        fragment.presenterProvider = provider;
    }
}
