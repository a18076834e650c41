/*
 * Stores the push token in preferences and delivers it to the backend and the cashback provider.
 * Both sending paths read the saved token: sendSavedToken skips an empty one, while
 * resendTokenIfNeeded asks Firebase for a fresh token when none is saved, saves it and then sends
 * it. Each send registers the token with the server only while logged in, and hands it to the
 * cashback provider in either case.
 */
package app.auth

import app.data.AccountRepository
import app.data.PrefsStorage
import app.data.PushTokenRepository
import push.PushEventRelay
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.volga.model.PushEvent
import javax.inject.Inject

class PushTokenInteractor @Inject constructor(
    private val authRepository: AccountRepository,
    private val pushRepository: PushTokenRepository,
    private val prefRepository: PrefsStorage,
    private val cashBackProvider: CashBackProvider,
    private val pushEventBus: PushEventRelay
) {

    private object NonEmptyTokenPredicate : Predicate<String> {
        override fun test(token: String): Boolean = token.isNotEmpty()
    }

    private object NoOpAction : Action {
        override fun run() = Unit
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable?) = Unit
    }

    /**
     * When logged out the server registration is skipped, but the andThen step still runs, so the
     * cashback provider gets the token either way.
     */
    private fun sendTokenInternal(token: String): Completable =
        authRepository.isLoggedIn()
            .flatMapCompletable { isAuth ->
                if (isAuth) {
                    pushRepository.registerPushToken(token)
                } else {
                    Completable.complete()
                }
            }
            .andThen(Completable.fromAction { cashBackProvider.setPushToken(token) })
            .subscribeOn(Schedulers.io())

    /**
     * Completes at once without waiting for Firebase. The save and send run later inside the
     * success listener as their own subscription, and their errors are dropped, so callers never
     * see how they turned out.
     */
    private fun fetchFcmTokenAndSend(): Completable = Completable.defer {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { result: InstanceIdResult ->
                val token = result.token
                prefRepository.putStringAsync(PREF_PUSH_TOKEN, token)
                    .andThen(sendTokenInternal(token))
                    .subscribe(NoOpAction, IgnoreErrorConsumer)
            }
        Completable.complete()
    }
        .subscribeOn(Schedulers.io())

    fun confirmAuthCode(code: String) = authRepository.submitCode(code)

    fun savePushToken(token: String) = prefRepository.putStringAsync(PREF_PUSH_TOKEN, token)

    fun sendPushEvent(event: PushEvent) = pushEventBus.publish(event)

    /**
     * An empty saved token is filtered out, so the result completes without sending anything.
     */
    fun sendSavedToken(): Completable =
        prefRepository.getStringSingle(PREF_PUSH_TOKEN)
            .filter(NonEmptyTokenPredicate)
            .flatMapCompletable { sendTokenInternal(it) }

    fun resendTokenIfNeeded(): Completable =
        prefRepository.getStringSingle(PREF_PUSH_TOKEN)
            .flatMapCompletable { token ->
                if (token.isEmpty()) {
                    fetchFcmTokenAndSend()
                } else {
                    sendTokenInternal(token)
                }
            }

    companion object {
        private const val PREF_PUSH_TOKEN = "pref_push_token"
    }
}
