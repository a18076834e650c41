/*
 * Drives the agreement screen. The shown text and the last message are stored with
 * AddToEndSingleStrategy and replayed to a view that attaches later, while callPhone uses
 * OneExecutionStateStrategy so that it runs once. Each method offers its command to the strategy
 * with beforeApply before checking for a view, and afterApply runs only when views are attached.
 */
package agreementview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.agreement.AgreementView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class AgreementViewState extends MvpViewState<AgreementView> implements AgreementView {
  @Override
  public void showContent(String content) {
    AgreementViewState.ShowContentCommand command = new AgreementViewState.ShowContentCommand(content);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AgreementView view : this.views) {
      view.showContent(content);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void callPhone(String number) {
    AgreementViewState.CallPhoneCommand command = new AgreementViewState.CallPhoneCommand(number);
    // A call placed while no view is attached stays queued and runs on the first view that
    // attaches. afterApply then drops it, so a view that attaches after that does not dial again.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AgreementView view : this.views) {
      view.callPhone(number);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int messageRes) {
    AgreementViewState.ShowMessageCommand command = new AgreementViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AgreementView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowContentCommand extends ViewCommand<AgreementView> {
    public final String content;

    ShowContentCommand(String content) {
      super("showContent", AddToEndSingleStrategy.class);
      this.content = content;
    }

    @Override
    public void apply(AgreementView mvpView) {
      mvpView.showContent(this.content);
    }
  }

  public class CallPhoneCommand extends ViewCommand<AgreementView> {
    public final String number;

    CallPhoneCommand(String number) {
      super("callPhone", OneExecutionStateStrategy.class);
      this.number = number;
    }

    @Override
    public void apply(AgreementView mvpView) {
      mvpView.callPhone(this.number);
    }
  }

  public class ShowMessageCommand extends ViewCommand<AgreementView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // Only the last message is kept, so a view that reattaches shows it again even though it was
      // shown before.
      super("showMessage", AddToEndSingleStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(AgreementView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }
}
