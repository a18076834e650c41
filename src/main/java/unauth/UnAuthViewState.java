/*
 * Queues and forwards two UnAuthView2 calls, a message resource and the loading flag, both under
 * AddToEndSingleStrategy. Each call is offered to the queue first. If any view is attached, the
 * call is passed to each one and followed by the strategy's after-apply step.
 */
package unauth;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.unauth.UnAuthView2;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class UnAuthViewState extends MvpViewState<UnAuthView2> implements UnAuthView2 {
  @Override
  public void showMessage(int messageRes) {
    UnAuthViewState.ShowMessageCommand command = new UnAuthViewState.ShowMessageCommand(messageRes);
    // The message is queued even when no view is attached, so a view attaching afterwards still
    // shows it.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (UnAuthView2 view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showLoading(boolean loading) {
    UnAuthViewState.ShowLoadingCommand command = new UnAuthViewState.ShowLoadingCommand(loading);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (UnAuthView2 view : this.views) {
      view.showLoading(loading);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowMessageCommand extends ViewCommand<UnAuthView2> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // Only the newest message stays queued, so a reattached view shows that one again rather
      // than every earlier message.
      super("showMessage", AddToEndSingleStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(UnAuthView2 mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }

  public class ShowLoadingCommand extends ViewCommand<UnAuthView2> {
    public final boolean loading;

    ShowLoadingCommand(boolean loading) {
      // Only the newest flag is replayed: showLoading(true) followed by showLoading(false) leaves
      // just false in the queue, so a new view does not start in the loading state.
      super("showLoading", AddToEndSingleStrategy.class);
      this.loading = loading;
    }

    @Override
    public void apply(UnAuthView2 mvpView) {
      mvpView.showLoading(this.loading);
    }
  }
}
