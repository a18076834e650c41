/*
 * Forwards each call the SMS-code screen's presenter makes to every attached view and keeps it as
 * a command. Each of the six methods wraps its arguments in a command, passes the command to
 * viewCommands before and after delivery, and calls the same method on each view. Each command
 * class re-applies its call with the arguments it captured.
 */
package checksmsview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ui.checksms.CheckSmsCodeView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class CheckSmsCodeViewState extends MvpViewState<CheckSmsCodeView> implements CheckSmsCodeView {
  /**
   * beforeApply runs before the view check, so a call made while no view is attached is still
   * queued; afterApply runs only once the call has reached the views.
   */
  @Override
  public void showResendButton() {
    CheckSmsCodeViewState.ShowResendButtonCommand command = new CheckSmsCodeViewState.ShowResendButtonCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.showResendButton();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showTimer(String time) {
    // showTimer("0:30") followed by showTimer("0:29") leaves only the 0:29 command for replay.
    CheckSmsCodeViewState.ShowTimerCommand command = new CheckSmsCodeViewState.ShowTimerCommand(time);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.showTimer(time);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int messageRes) {
    CheckSmsCodeViewState.ShowMessageCommand command = new CheckSmsCodeViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showProgress(boolean isProgress) {
    // After showProgress(true) and then showProgress(false), a view that attaches later receives
    // only false.
    CheckSmsCodeViewState.ShowProgressCommand command = new CheckSmsCodeViewState.ShowProgressCommand(isProgress);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.showProgress(isProgress);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void hideKeyboard() {
    // The command stays queued, so a view that attaches later has its keyboard hidden again.
    CheckSmsCodeViewState.HideKeyboardCommand command = new CheckSmsCodeViewState.HideKeyboardCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.hideKeyboard();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void focusSmsCode() {
    // Like hideKeyboard, this command is replayed to a view that attaches later, so that view also
    // takes focus on the code field.
    CheckSmsCodeViewState.FocusSmsCodeCommand command = new CheckSmsCodeViewState.FocusSmsCodeCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CheckSmsCodeView view : this.views) {
      view.focusSmsCode();
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowResendButtonCommand extends ViewCommand<CheckSmsCodeView> {
    ShowResendButtonCommand() {
      // Every command here uses AddToEndSingleStrategy: a new command removes any queued command
      // of the same class and then goes to the end of the queue. The string is the command's tag.
      super("showResendButton", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.showResendButton();
    }
  }

  public class ShowTimerCommand extends ViewCommand<CheckSmsCodeView> {
    /**
     * This is the time text kept for replay to later views.
     */
    public final String time;

    ShowTimerCommand(String time) {
      super("showTimer", AddToEndSingleStrategy.class);
      this.time = time;
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.showTimer(this.time);
    }
  }

  public class ShowMessageCommand extends ViewCommand<CheckSmsCodeView> {
    /**
     * This is the message resource id kept for replay.
     */
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      super("showMessage", AddToEndSingleStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }

  public class ShowProgressCommand extends ViewCommand<CheckSmsCodeView> {
    /**
     * This is the last requested progress state kept for replay.
     */
    public final boolean isProgress;

    ShowProgressCommand(boolean isProgress) {
      super("showProgress", AddToEndSingleStrategy.class);
      this.isProgress = isProgress;
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.showProgress(this.isProgress);
    }
  }

  public class HideKeyboardCommand extends ViewCommand<CheckSmsCodeView> {
    HideKeyboardCommand() {
      super("hideKeyboard", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.hideKeyboard();
    }
  }

  public class FocusSmsCodeCommand extends ViewCommand<CheckSmsCodeView> {
    FocusSmsCodeCommand() {
      super("focusSmsCode", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(CheckSmsCodeView mvpView) {
      mvpView.focusSmsCode();
    }
  }
}
