/*
 * Sends the user to the tutorial intro screen when the wallet interactor's intro check succeeds.
 * checkTutorial is the public entry point and delegates to the private check.
 */
package maps

import app.auth.HomeInteractor
import app.auth.WalletInteractor
import app.nav.Screen
import app.permission.PermissionsViewModel
import app.permission2.PermissionRequester
import io.reactivex.functions.Consumer
import javax.inject.Inject

class TutorialPresenter @Inject constructor(
    private val interactor: WalletInteractor,
    permissionsInteractor: PermissionRequester,
    settingsInteractor: HomeInteractor
) : PermissionsViewModel(permissionsInteractor, settingsInteractor) {
    private fun showTutorialIfNeeded() {
        // Navigation happens in doOnSuccess. The terminal consumers ignore both the value and any
        // error, so a failed check leaves the screen unchanged and never reaches RxJava's global
        // error handler.
        execute {
            interactor.getIntroIfNeeded()
                .doOnSuccess(Consumer { navigateTo(Screen.TutorialIntroScreen) })
                .subscribe(EmptySuccessConsumer, EmptyErrorConsumer)
        }
    }

    fun checkTutorial() {
        showTutorialIfNeeded()
    }

    private object EmptySuccessConsumer : Consumer<Unit> {
        override fun accept(value: Unit) {}
    }

    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {}
    }
}
