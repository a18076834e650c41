/*
 * Makes the login view model injectable, passing the interactor straight to it.
 */
package auth

import app.auth.AuthInteractor
import app.ui2.LoginViewModel
import javax.inject.Inject

class AuthPresenter @Inject constructor(authInteractor: AuthInteractor) :
    LoginViewModel(authInteractor)
