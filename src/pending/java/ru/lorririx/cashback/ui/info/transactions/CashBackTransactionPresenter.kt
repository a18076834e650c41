package ru.lorririx.cashback.ui.info.transactions

import cj.f_2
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
    private var router: f_2)
    : BasePresenter<CashBackTransactionView>() {


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val d = transactionUseCase
                .loadTransaction()
                .subscribe(
                        { handleTransactionResult(it) },
                        {
                            viewState.showMsg(Result.fromThrowable(it).messageId)
                            fj.a_2.a(it)
                        })
        addDisposable(d)
    }

    private fun handleTransactionResult(result: Result<List<CashBackTransaction>>) {
        when {
            // While loading, the list is cleared by showing an empty one.
            result.isLoading -> viewState.showTransactions(emptyList())
            // A success with a null payload shows nothing.
            result.isSuccess -> result.orNull()?.let {
                viewState.showTransactions(it)
            }
            else -> result.failure?.let {
                // FORBIDDEN shows the dialog instead of a message and skips fj.a_2.a.
                if (it.status == ApiStatus.FORBIDDEN) {
                    viewState.showErrorDialog()
                } else {
                    viewState.showMsg(it.statusCode)
                    fj.a_2.a(it.exception)
                }
            }
        }
    }

    /**
     * Hides the dialog, then clears the stored registration before calling router.d().
     */
    fun onRegisterClick() {
        viewState.hideDialog()
        registerUseCase.clearRegistration()
        router.d()
    }
}
