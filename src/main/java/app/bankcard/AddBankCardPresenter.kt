/*
 * Presents the add-card flow: it loads a URL from the card interactor and opens it in a web
 * redirect screen, or goes to the card screen when closed.
 */
package app.bankcard

import app.auth.AuthInteractor
import app.auth.CardInteractor
import app.nav.Screen
import app.ui2.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject

class AddBankCardPresenter @Inject constructor(
    authInteractor: AuthInteractor,
    private val cardsInteractor: CardInteractor
) : AuthViewModel(authInteractor) {

    fun addBankCard() {
        // Progress shows on subscribe and hides on completion or error; observeOn sits after both,
        // so only the onNext navigation is moved to the main thread.
        executeExclusively(cardsInteractor.loadUrl()
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread()),
                onNext = Consumer { addBankCardResult ->
                    navigateTo(Screen.WebRedirectScreen.WebRedirectUrlScreen(addBankCardResult.url))
                }
            )
    }

    fun onCloseClicked() =
        navigateTo(Screen.AddCardScreen)
}
