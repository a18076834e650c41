package app.faqdetail;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackDetailFaqViewState extends MvpViewState<CashBackDetailFaqView> implements CashBackDetailFaqView {
  @Override
  public void showFaq(String question, String answer) {
    CashBackDetailFaqViewState.ShowFaqCommand command = new CashBackDetailFaqViewState.ShowFaqCommand(question, answer);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackDetailFaqView view : this.views) {
      view.showFaq(question, answer);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowFaqCommand extends ViewCommand<CashBackDetailFaqView> {
    public final String question;
    public final String answer;

    ShowFaqCommand(String question, String answer) {
      super("showFaq", AddToEndSingleStrategy.class);
      this.question = question;
      this.answer = answer;
    }

    @Override
    public void apply(CashBackDetailFaqView mvpView) {
      mvpView.showFaq(this.question, this.answer);
    }
  }
}
