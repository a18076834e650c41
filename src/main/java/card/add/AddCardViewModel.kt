/*
 * Holds the card number and secret typed on the add-card screen and submits them through
 * CardInteractor. The setters only store the text. setCardNumber can also fire a one-shot event.
 * addCard binds the card while progress shows and opens the root screen on success.
 */
package card.add

import app.auth.AuthInteractor
import app.auth.CardInteractor
import app.nav.Screen
import app.ui2.AuthViewModel
import app.util.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject

class AddCardViewModel @Inject constructor(
        authInteractor: AuthInteractor,
        private val cardsInteractor: CardInteractor
) : AuthViewModel(authInteractor) {

    private val events = SingleLiveEvent<Unit>()
    val eventsLive: SingleLiveEvent<Unit> get() = events

    /**
     * Both fields start empty, so addCard before any setter sends empty strings.
     */
    private var cardNumber = ""
    private var cardSecret = ""

    fun addCard() {
        // Progress shows on subscribe and hides on terminate, success or error; the result arrives
        // on the main thread before navigation.
        executeExclusively(cardsInteractor.bindCard(cardNumber, cardSecret)
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .observeOn(AndroidSchedulers.mainThread()),
                Consumer {
                            navigateTo(Screen.RootScreen())
                        }
        )

    }

    fun setCardNumber(number: String, fireEvent: Boolean) {
        // Fires only when text grows: "1234" to "12345" fires, "12345" to "1234" does not.
        if (fireEvent && number.length > cardNumber.length) events.call()
        cardNumber = number
    }

    fun setCardSecret(secret: String) {
        cardSecret = secret
    }
}
