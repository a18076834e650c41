/*
 * Loads the cashback transaction list when the first view attaches and reacts to each Result the
 * stream emits. A FORBIDDEN failure opens an error dialog, and onRegisterClick, its register
 * action, leaves the current flow through the router.
 */
package ru.lorririx.cashback.ui.info.transactions

import ru.terrakok.cicerone.Router
import app.cashback.RegistrationInteractor
import javax.inject.Inject
import moxy.InjectViewState
import app.result.Result
import ru.lorririx.cashback.domain.CashBackTransaction
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import ru.lorririx.cashback.usecase.CashBackTransactionUseCase
import app.cashback.di.CashBackTransactionView

@InjectViewState
class CashBackTransactionPresenter @Inject constructor(
    private var transactionUseCase: CashBackTransactionUseCase,
    private var registerUseCase: RegistrationInteractor,
    private var router: Router)
    : BasePresenter<CashBackTransactionView>() {


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Errors thrown by the stream itself, as opposed to failed Results emitted on it, go to
        // the second handler below.
        val d = transactionUseCase
                .loadTransactions()
                .subscribe(
                        { handleTransactionResult(it) },
                        {
                            viewState.showMessage(Result.toErrorType(it).code)
                            timber.log.Timber.e(it)
                        })
        addDisposable(d)
    }

    private fun handleTransactionResult(result: Result<List<CashBackTransaction>>) {
        when {
            // While loading, the view receives an empty list; on success a null value shows
            // nothing.
            result.isLoading -> viewState.showTransactions(emptyList())
            result.isSuccess -> result.getOrNull()?.let {
                viewState.showTransactions(it)
            }
            else -> result.failure?.let {
                // FORBIDDEN shows the dialog instead of a message and skips Timber.e.
                if (it.status == ApiStatus.FORBIDDEN) {
                    viewState.showErrorDialog()
                } else {
                    // Other failures show statusCode2 as the message and log the wrapped
                    // exception.
                    viewState.showMessage(it.statusCode2)
                    timber.log.Timber.e(it.exception)
                }
            }
        }
    }

    /**
     * Hides the dialog, then clears the stored registration before calling router.finishChain().
     */
    fun onRegisterClick() {
        viewState.hideDialog()
        registerUseCase.clearRegistration()
        router.finishChain()
    }
}
