/*
 * Adds an authorisation check to BaseViewModel2. Each resume publishes the current state to
 * authorisedState. execute runs every action through handleAuthResult, which subclasses implement
 * to decide what to do with the action.
 */
package app.ui2

import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.util.LogErrorConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class BaseViewModel(protected val authInteractor: AuthInteractor) : BaseViewModel2() {

    val authorisedState = MutableLiveData<Boolean>()

    protected abstract fun handleAuthResult(action: () -> Disposable, isAuthorised: Boolean)

    override fun onResume() {
        super.onResume()

        launchAction {
            authInteractor.isAuthorised()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    authorisedState.postValue(it)
                    // onAuthorised runs only on a true result; errors here are only logged.
                    if (it) {
                        onAuthorised()
                    }
                }, LogErrorConsumer())
        }
    }

    fun launchAction(action: () -> Disposable) {
        // Calls the parent execute directly. The overridden execute uses this to subscribe;
        // calling execute there instead would loop back into the override forever.
        super.execute(action)
    }

    // checks the authorisation state first and leaves the decision to handleAuthResult
    override fun execute(action: () -> Disposable) {
        launchAction {
            authInteractor.isAuthorised()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    handleAuthResult(action, it)
                }, errorConsumer)
        }
    }

    protected open fun onAuthorised() {
    }

}
