/*
 * Routes an AuthException through a silent logout, hides progress and calls showLogin, while other
 * errors go to the base handler; handleAuthResult then reruns the given action once authorised or
 * calls showLogin again.
 */
package app.ui2

import app.auth.AuthInteractor
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.lorririx.volga.exception.AuthException

/**
 * Обработка ошибок авторизации: при их возникновении выполняется логаут и сбрасывается состояние авторизации.
 */
open class LoginViewModel @Inject constructor(authInteractor: AuthInteractor) : BaseViewModel(authInteractor) {

	override fun handleError(e: Throwable) {
		if (e is AuthException) {
			// Both the completion and any error of logout are deliberately dropped by the no-op
			// EmptyAction and EmptyErrorConsumer.
			launchAction { authInteractor.logout().subscribe(EmptyAction, EmptyErrorConsumer) }
			hideProgress()
			showLogin()
		} else {
			super.handleError(e)
		}
	}

	override fun handleAuthResult(onRetry: () -> Disposable, isAuthorised: Boolean) {
		if (isAuthorised) {
			launchAction(onRetry)
		} else {
			showLogin()
		}
	}

	protected open fun showLogin() {
		// Subclasses can override this; by default it only sets authorisedState to false.
		authorisedState.value = false
	}

	private object EmptyAction : Action {
		override fun run() {}
	}

	private object EmptyErrorConsumer : Consumer<Throwable> {
		override fun accept(e: Throwable) {}
	}
}
