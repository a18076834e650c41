package app.auth

import app.data.AccountRepository
import app.data.UserIdMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.volga.exception.AuthException
import ru.lorririx.volga.model.auth.AccountEntity
import ru.lorririx.volga.model.auth.AccountProvider
import storage.DatabaseClearer

/**
 * The login session: the current account, the phone-code sign-in and the logout.
 */
class AuthInteractor @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountProvider: AccountProvider,
    private val databaseClearer: DatabaseClearer,
    private val cashBackProvider: CashBackProvider,
    private val pushTokenInteractor: PushTokenInteractor
) {

    /**
     * Fails with [AuthException] when nobody is logged in.
     */
    val currentUser: Single<AccountEntity>
        get() = accountRepository.currentUser

    val currentUserId: Single<Long>
        get() = currentUser.map(UserIdMapper())

    /**
     * Never fails: no account, or no token, gives false.
     */
    fun isAuthorised(): Single<Boolean> = accountRepository.isLoggedIn()

    /**
     * The first request asks the server to deliver the code as a push.
     */
    fun requestPushCode(phone: String): Completable = accountRepository.requestRegistration(phone, true)
        .subscribeOn(Schedulers.io())

    /**
     * A repeated request: the code comes by SMS only.
     */
    fun requestSmsCode(phone: String): Completable = accountRepository.requestRegistration(phone, false)
        .subscribeOn(Schedulers.io())

    /**
     * The codes that arrive as pushes after the last code request. The subject is read at
     * subscription time, since every request replaces it.
     */
    fun getPushAuthCodes(): Observable<String> = Observable.defer { accountRepository.codeSubject }

    /**
     * Saves the account the server approves and hands it back. The cashback module then trusts
     * this passenger's phone, and a push token saved while signed out reaches the server.
     */
    fun authenticate(phone: String, code: String): Single<AccountEntity> =
        accountRepository.approveRegistration(phone, code)
            .andThen(currentUser)
            .doOnSuccess { cashBackProvider.setTrustedPhone(it.phone) }
            .flatMap { pushTokenInteractor.resendTokenIfNeeded().onErrorComplete().toSingleDefault(it) }
            .subscribeOn(Schedulers.io())

    /**
     * Removes the account, the cached data of the account and the cashback registration.
     */
    fun logout(): Completable =
        accountRepository.removeAccount()
            .andThen(databaseClearer.clearAll())
            .andThen(Completable.fromAction { cashBackProvider.clearAuth() })
            .subscribeOn(Schedulers.io())

    /**
     * Clears the saved token and keeps the account.
     */
    fun resetAuthFlag(): Completable = Completable.fromAction { accountProvider.cleanAuthToken() }

    companion object {
        /**
         * An auth failure goes on to the caller, which asks for a login; any other failure is
         * answered with the fallback (usually the cached data).
         */
        fun <T> fallbackOnError(t: Throwable, fallback: () -> Observable<T>): Observable<T> =
            if (t is AuthException) Observable.error(t) else fallback()
    }
}
