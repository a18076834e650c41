package app.faq;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.lorririx.cashback.domain.FaqModel;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackFaqViewState extends MvpViewState<FaqView> implements FaqView {
  @Override
  public void showFaqs(List<FaqModel> faq) {
    CashBackFaqViewState.ShowFaqsCommand command = new CashBackFaqViewState.ShowFaqsCommand(faq);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (FaqView view : this.views) {
      view.showFaqs(faq);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowFaqsCommand extends ViewCommand<FaqView> {
    public final List<FaqModel> faq;

    ShowFaqsCommand(List<FaqModel> faq) {
      super("showFaqs", AddToEndSingleStrategy.class);
      this.faq = faq;
    }

    @Override
    public void apply(FaqView mvpView) {
      mvpView.showFaqs(this.faq);
    }
  }
}
