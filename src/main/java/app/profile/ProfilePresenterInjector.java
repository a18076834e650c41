/*
 * Assigns the given presenter provider directly to the fragment's presenterProvider field.
 */
package app.profile;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.info.profile.ProfilePresenter;

public final class ProfilePresenterInjector {
    public static void injectPresenter(ProfileFragment instance, Provider<ProfilePresenter> presenterProvider) {
        instance.presenterProvider = presenterProvider;
    }
}
