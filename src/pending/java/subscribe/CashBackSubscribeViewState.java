package subscribe;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

import cashback.subscribe.CashBackSubscribeView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackSubscribeViewState extends MvpViewState<CashBackSubscribeView> implements CashBackSubscribeView {
  @Override
  public void setBottomPadding(int padding) {
    CashBackSubscribeViewState.SetBottomPaddingCommand command = new CashBackSubscribeViewState.SetBottomPaddingCommand(padding);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSubscribeView view : this.views) {
      view.setBottomPadding(padding);
    }

    this.viewCommands.afterApply(command);
  }

  public class SetBottomPaddingCommand extends ViewCommand<CashBackSubscribeView> {
    public final int padding;

    SetBottomPaddingCommand(int padding) {
      super("setBottomPadding", SkipStrategy.class);
      this.padding = padding;
    }

    @Override
    public void apply(CashBackSubscribeView mvpView) {
      mvpView.setBottomPadding(this.padding);
    }
  }
}
