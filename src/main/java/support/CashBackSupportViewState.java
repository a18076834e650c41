/*
 * Records each call a presenter makes on the cash-back support view, so a view that is detached at
 * the time still receives the calls its strategy keeps once it attaches. Each public method
 * follows the same path: it wraps its arguments in a command and offers that command to the queue
 * first. It returns early when no view is attached. Otherwise it calls every attached view
 * directly and then lets the queue run the strategy's after-apply step. The strategy named in each
 * command's constructor decides what is kept for replay.
 */
package support;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.cashback.support.CashBackSupportView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CashBackSupportViewState extends MvpViewState<CashBackSupportView> implements CashBackSupportView {
  @Override
  public void hideKeyboard() {
    CashBackSupportViewState.HideKeyboardCommand command = new CashBackSupportViewState.HideKeyboardCommand();
    // beforeApply runs before the no-view check, so the command is queued by its strategy even
    // when nothing is attached; that queue is what a later view is replayed from.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSupportView view : this.views) {
      view.hideKeyboard();
    }

    // Reached only when views were actually called; for the one-execution send command this is the
    // step that removes it, so it is not replayed again.
    this.viewCommands.afterApply(command);
  }

  @Override
  public void sendSupportEmail(String supportEmail, String subject, String name, String login, String userEmail, String cardNumber, String message) {
    CashBackSupportViewState.SendSupportEmailCommand command = new CashBackSupportViewState.SendSupportEmailCommand(supportEmail, subject, name, login, userEmail, cardNumber, message);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSupportView view : this.views) {
      view.sendSupportEmail(supportEmail, subject, name, login, userEmail, cardNumber, message);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int messageRes) {
    CashBackSupportViewState.ShowMessageCommand command = new CashBackSupportViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackSupportView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  public class HideKeyboardCommand extends ViewCommand<CashBackSupportView> {
    HideKeyboardCommand() {
      // AddToEndSingleStrategy keeps only the newest command of this kind, so ten hide calls made
      // while detached replay as a single hide.
      super("hideKeyboard", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(CashBackSupportView mvpView) {
      mvpView.hideKeyboard();
    }
  }

  public class SendSupportEmailCommand extends ViewCommand<CashBackSupportView> {
    public final String supportEmail;
    public final String subject;
    public final String name;
    public final String login;
    public final String userEmail;
    public final String cardNumber;
    public final String message;

    SendSupportEmailCommand(String supportEmail, String subject, String name, String login, String userEmail, String cardNumber, String message) {
      // OneExecutionStateStrategy holds the email until one view has run it and then drops it, so
      // reattaching the view does not open a second email.
      super("sendSupportEmail", OneExecutionStateStrategy.class);
      this.supportEmail = supportEmail;
      this.subject = subject;
      this.name = name;
      this.login = login;
      this.userEmail = userEmail;
      this.cardNumber = cardNumber;
      this.message = message;
    }

    @Override
    public void apply(CashBackSupportView mvpView) {
      mvpView.sendSupportEmail(this.supportEmail, this.subject, this.name, this.login, this.userEmail, this.cardNumber, this.message);
    }
  }

  public class ShowMessageCommand extends ViewCommand<CashBackSupportView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // SkipStrategy never keeps the message, so only views attached at the moment of the call
      // show it; one attaching later never sees it.
      super("showMessage", SkipStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(CashBackSupportView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }
}
