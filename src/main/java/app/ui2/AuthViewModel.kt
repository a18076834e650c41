package app.ui2

import android.os.Bundle
import app.auth.AuthInteractor
import app.nav.Screen.AuthScreen
import app.nav.Screen.RootScreen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.lorririx.volga.exception.AuthException

/**
 * Базовый класс для ViewModel, в которых присутствуют действия, возвращающие ошибку авторизации.
 *
 * При  их возникновении будет произведен автоматический логаут пользователя, его вход в аккаунт
 * и повторное выполнение потенциально проваленного действия.
 */
open class AuthViewModel @Inject constructor(
    authInteractor: AuthInteractor
) : BaseViewModel(authInteractor) {

    /**
     * Флаг того, что запрос пользователю о логине отправлен, и действие нужно повторить.
     */
    private var retryPending = false

    /**
     * Флаг того, что авторизация пользователя сброшена, однако повторная попытка авторизации пока не была
     * произведена.
     */
    private var loggedOut = false

    /**
     * Последнее запущенное действие, повторяемое после авторизации.
     */
    private var pendingAction: (() -> Disposable)? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Restored so a recreated screen still treats a second auth failure as final.
        loggedOut = bundle?.getBoolean(FLAG_LOGGED_OUT) ?: false
    }

    override fun onSaveInstanceState(savedState: Bundle) {
        super.onSaveInstanceState(savedState)
        savedState.putBoolean(FLAG_LOGGED_OUT, loggedOut)
    }

    override fun onStart() {
        super.onStart()
        // Replays the last action started through execute after a login was requested.
        if (retryPending) {
            pendingAction?.let { execute(it) }
        }
    }

    override fun handleError(e: Throwable) {
        if (e is AuthException) {
            hideProgress()
            logoutAndRetry()
        } else {
            super.handleError(e)
        }
    }

    override fun handleAuthResult(onRetry: () -> Disposable, isAuthorised: Boolean) {
        // Example: not authorised, not logged out, retryPending false gives requestLogin() and a
        // result of true. retryPending true short-circuits, so there is no navigation and the
        // result is false.
        retryPending = if (isAuthorised) {
            loggedOut = false
            launchAction(onRetry)
            false
        } else {
            if (loggedOut) {
                navigateToLogin()
                false
            } else {
                !retryPending && requestLogin()
            }
        }
    }

    protected open fun navigateToLogin() {
        navigateTo(RootScreen())
    }

    private fun logoutAndRetry() {
        // A second auth failure after logout closes the screen instead of logging out again.
        if (loggedOut) {
            navigationEvents.call()
        } else {
            launchAction {
                // requestLogin runs only if logout succeeds. Logout errors are swallowed, so no
                // login screen opens then.
                authInteractor.logout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ requestLogin() }, LogoutErrorConsumer)
            }
        }
    }

    private fun requestLogin(): Boolean {
        navigateTo(AuthScreen())
        loggedOut = true
        retryPending = true
        return true
    }

    override fun execute(action: () -> Disposable) {
        // Each call replaces the stored action, so only the latest one is replayed.
        pendingAction = action
        super.execute(action)
    }

    private object LogoutErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {}
    }

    companion object {
        private const val FLAG_LOGGED_OUT = "auth_extra"
    }
}
