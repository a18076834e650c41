/*
 * Takes a presenter's calls in place of its views. Each method wraps its arguments in a command
 * and hands it to the queue, forwards the call to each attached view, and then reports the command
 * as applied. The two command classes differ only in strategy, which sets what the queue keeps for
 * views that attach later.
 */
package subscribe;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.subscribe.SubscribeViewData;
import cashback.subscribe.CashBackSubscribeView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackSubscribeViewState extends MvpViewState<CashBackSubscribeView> implements CashBackSubscribeView {
  @Override
  public void showSubscriptions(List<SubscribeViewData> pushSubs, List<SubscribeViewData> emailSubs) {
    CashBackSubscribeViewState.ShowSubscriptionsCommand command = new CashBackSubscribeViewState.ShowSubscriptionsCommand(pushSubs, emailSubs);
    this.viewCommands.beforeApply(command);
    // With no view attached the call stops after beforeApply, so the strategy alone decides
    // whether the command waits for a view.
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSubscribeView view : this.views) {
      view.showSubscriptions(pushSubs, emailSubs);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int messageRes) {
    CashBackSubscribeViewState.ShowMessageCommand command = new CashBackSubscribeViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSubscribeView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * AddToEndSingleStrategy keeps only the latest showSubscriptions, so a view that attaches later
   * gets the newest lists once.
   */
  public class ShowSubscriptionsCommand extends ViewCommand<CashBackSubscribeView> {
    public final List<SubscribeViewData> pushSubs;
    public final List<SubscribeViewData> emailSubs;

    ShowSubscriptionsCommand(List<SubscribeViewData> pushSubs, List<SubscribeViewData> emailSubs) {
      super("showSubscriptions", AddToEndSingleStrategy.class);
      // The lists are stored as given, not copied.
      this.pushSubs = pushSubs;
      this.emailSubs = emailSubs;
    }

    @Override
    public void apply(CashBackSubscribeView mvpView) {
      mvpView.showSubscriptions(this.pushSubs, this.emailSubs);
    }
  }

  public class ShowMessageCommand extends ViewCommand<CashBackSubscribeView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // SkipStrategy keeps no command, so a message sent while no view is attached is lost rather
      // than replayed.
      super("showMessage", SkipStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(CashBackSubscribeView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }
}
