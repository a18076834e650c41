/*
 * Builds an InputPhonePresenter for Dagger from three providers: a registration interactor, a
 * permission helper and a router. Each get() asks every provider for an instance and constructs a
 * new presenter, so this class caches no presenter. The static create method builds the factory,
 * and newInputPhonePresenter builds a presenter directly from ready instances.
 */
package inputphone;

import app.cashback.RegistrationInteractor;

import ru.terrakok.cicerone.Router;

import ru.lorririx.cashback.ui.inputphone.InputPhonePresenter;

import permissions.PermissionHelper;

public final class InputPhonePresenterFactory implements dagger.internal.Factory<InputPhonePresenter> {
    private final javax.inject.Provider<RegistrationInteractor> interactorProvider;

    /**
     * Despite its name, this field holds the PermissionHelper provider; its value becomes the
     * presenter's second constructor argument.
     */
    private final javax.inject.Provider<PermissionHelper> repositoryProvider;

    private final javax.inject.Provider<Router> routerProvider;

    public InputPhonePresenterFactory(javax.inject.Provider<RegistrationInteractor> interactorProvider, javax.inject.Provider<PermissionHelper> repositoryProvider, javax.inject.Provider<Router> routerProvider) {
        this.interactorProvider = interactorProvider;
        this.repositoryProvider = repositoryProvider;
        this.routerProvider = routerProvider;
    }

    @Override
    public InputPhonePresenter get() {
        // The providers are read in constructor-argument order: interactor, then permission
        // helper, then router.
        return newInputPhonePresenter(interactorProvider.get(), repositoryProvider.get(), routerProvider.get());
    }

    public static InputPhonePresenterFactory create(javax.inject.Provider<RegistrationInteractor> interactorProvider, javax.inject.Provider<PermissionHelper> repositoryProvider, javax.inject.Provider<Router> routerProvider) {
        return new InputPhonePresenterFactory(interactorProvider, repositoryProvider, routerProvider);
    }

    public static InputPhonePresenter newInputPhonePresenter(RegistrationInteractor interactor, PermissionHelper repository, Router router) {
        return new InputPhonePresenter(interactor, repository, router);
    }
}
