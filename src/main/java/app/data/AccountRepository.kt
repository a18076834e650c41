/*
 * Manages the signed-in account. Registration sends a phone number to the auth API, and the code
 * the user types is pushed through a replaceable subject that allows one observer. Approval turns
 * the returned credentials into a stored account. Login state is read from the account provider
 * each time currentUser or isLoggedIn is subscribed, so nothing is cached here.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.UnicastSubject
import app.support.DeviceInfo2
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.AuthApi
import ru.lorririx.volga.api.request.RegisterApproveRequest
import ru.lorririx.volga.api.request.RegisterRequest
import ru.lorririx.volga.exception.AuthException
import ru.lorririx.volga.model.auth.AccountEntity
import ru.lorririx.volga.model.auth.AccountProvider
import ru.lorririx.volga.model.auth.Credentials

@Singleton
class AccountRepository @Inject constructor(private val accountsProvider: AccountProvider,
                                            private val deviceInfoProvider: DeviceInfo2,
                                            private val api: AuthApi) {

    /**
     * Replaced on every requestRegistration subscription. A UnicastSubject buffers the code until
     * its one allowed observer subscribes and rejects a second observer.
     */
    var codeSubject =  UnicastSubject.create<String>()

    init {
        currentUser.map(UserIdMapper())
    }

    /**
     * Returns [AccountEntity] of currently logged in user or fails with [AuthException]
     */
    val currentUser: Single<AccountEntity>
        get() = Single.create { emitter ->
            val account = accountsProvider.getAccount()
            // A missing account, a null token or an empty token all fail with AuthException, which
            // isLoggedIn turns into false.
            if (account?.authToken != null && account.authToken!!.isNotEmpty())
                emitter.onSuccess(account)
            else
                emitter.onError(AuthException())
        }

    private fun saveAccount(credentials: Credentials, phone: String): Completable {
        return Completable.create { emitter ->
            val entity = AccountEntity(
                    credentials.passengerId,
                    "",
                    credentials.key,
                    phone
            )

            // The device id is saved only when the account was stored; otherwise the stream fails
            // and nothing else is written.
            if (accountsProvider.addAccount(entity)) {
                deviceInfoProvider.saveDeviceId()
                emitter.onComplete()
            } else
                emitter.onError(Exception("Unable to save current user"))
        }
    }

    /**
     * Credentials are stored only after the server accepts the code; a server error skips
     * saveAccount.
     */
    fun approveRegistration(phone: String, code: String) : Completable {
        return api.registerApprove(RegisterApproveRequest(phone, code))
                .flatMapCompletable { cr -> saveAccount(cr, phone) }
    }

    fun removeAccount(): Completable {
        return Completable.create { emitter ->
            if (accountsProvider.deleteAccount())
                emitter.onComplete()
             else
                emitter.onError(Exception("Unable to remove account"))
        }
    }

    fun isLoggedIn(): Single<Boolean> {
        return currentUser.map(AlwaysTrueMapper()).onErrorReturn(ErrorToFalseMapper())
    }

    fun submitCode(code: String): Completable {
        return Completable.defer {
            // Emits and then completes, so a second submitCode on the same subject is ignored
            // until requestRegistration installs a new one.
            codeSubject.onNext(code)
            codeSubject.onComplete()
            Completable.complete()
        }
    }

    fun requestRegistration(phone: String, resend: Boolean): Completable {
        // Deferred so the subject is swapped when the stream is subscribed, before the register
        // call, rather than when this method is invoked.
        return Completable.defer {
            codeSubject =  UnicastSubject.create<String>()
            Completable.complete()
        }
                .andThen(api.register(RegisterRequest(phone, resend))).ignoreElements()
    }
}
