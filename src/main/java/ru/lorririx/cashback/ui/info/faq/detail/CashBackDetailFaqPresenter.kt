/*
 * Shows one FAQ entry's question and answer. setFaqModel must run before the first view attach, or
 * the default FaqModel() is shown instead.
 */
package ru.lorririx.cashback.ui.info.faq.detail

import app.faqdetail.CashBackDetailFaqView
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.domain.FaqModel
import ru.lorririx.cashback.ui.BasePresenter

@InjectViewState
class CashBackDetailFaqPresenter @Inject constructor() : BasePresenter<CashBackDetailFaqView>() {

  private var faqModel: FaqModel = FaqModel()

  fun setFaqModel(faqModel: FaqModel) {
    this.faqModel = faqModel
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    viewState.showFaq(faqModel.question, faqModel.answer)
  }
}
