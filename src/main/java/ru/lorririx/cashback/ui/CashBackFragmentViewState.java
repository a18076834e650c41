package ru.lorririx.cashback.ui;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.ui.LoadingView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackFragmentViewState extends MvpViewState<LoadingView> implements LoadingView {
  @Override
  public void setLoading(boolean show) {
    CashBackFragmentViewState.SetLoadingCommand command = new CashBackFragmentViewState.SetLoadingCommand(show);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (LoadingView view : this.views) {
      view.setLoading(show);
    }

    this.viewCommands.afterApply(command);
  }

  public class SetLoadingCommand extends ViewCommand<LoadingView> {
    public final boolean show;

    SetLoadingCommand(boolean show) {
      super("setLoading", AddToEndSingleStrategy.class);
      this.show = show;
    }

    @Override
    public void apply(LoadingView mvpView) {
      mvpView.setLoading(this.show);
    }
  }
}
