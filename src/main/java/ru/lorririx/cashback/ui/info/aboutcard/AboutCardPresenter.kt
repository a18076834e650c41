/*
 * Drives the card info screen: on first attach it requests the bonus balance and shows the last
 * four characters of the cached card number. The balance is delivered on the main thread. A
 * FORBIDDEN error raises a dialog, and onCloseClick then clears registration and ends the
 * navigation chain. Any other error shows content padding for its error code and is logged.
 */
package ru.lorririx.cashback.ui.info.aboutcard

import aboutcard.AboutCardView
import app.cashback.CashBackInteractor
import app.cashback.RegistrationInteractor
import app.result.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import timber.log.Timber

@InjectViewState
class AboutCardPresenter @Inject constructor(
  private val useCase: CashBackInteractor,
  private val registerUseCase: RegistrationInteractor,
  private val router: Router
) : BasePresenter<AboutCardView>() {

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    loadBonuses()
    useCase.cardNum?.apply {
      // Keeps the last four characters, e.g. "1234567812345678" becomes "5678".
      viewState.showMaskedNumber(substring(this.length - 4))
    }
  }

  private fun loadBonuses() {
    val d = useCase.bonuses
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        viewState.showBalance(it.amount, it.balance)
      }, {
        val errorStatus = Result.toErrorType(it)
        if (errorStatus == ApiStatus.FORBIDDEN) {
          viewState.showDialog()
        } else {
          viewState.showContentPadding(errorStatus.code)
          Timber.e(it)
        }
      })
    addDisposable(d)
  }

  fun onCloseClick() {
    viewState.hideDialog()
    registerUseCase.clearRegistration()
    router.finishChain()
  }
}
