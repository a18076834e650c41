/*
 * Holds the bonus screen's state for views that come and go. Progress, time and the
 * bonus-and-balance pair each keep their last value and are replayed to a view that attaches.
 * Messages, the barcode and the dialog calls use SkipStrategy and reach only the views attached at
 * that moment. Every method takes the same path: beforeApply lets the strategy keep or drop the
 * command, hasNotView ends the call when no view is attached, the loop calls each view, and
 * afterApply follows.
 */
package app.bonuses;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import com.google.zxing.BarcodeFormat;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class MainBonusesViewState extends MvpViewState<MainBonusesView> implements MainBonusesView {
  @Override
  public void showMessage(int messageRes) {
    MainBonusesViewState.ShowMessageCommand command = new MainBonusesViewState.ShowMessageCommand(messageRes);
    // beforeApply comes first even for skipped commands, because the strategy, not this method,
    // decides whether anything is stored.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showProgress(boolean visible) {
    // A later showProgress(false) replaces an earlier showProgress(true) in the queue, so a view
    // that attaches after loading has ended shows no progress.
    MainBonusesViewState.ShowProgressCommand command = new MainBonusesViewState.ShowProgressCommand(visible);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showProgress(visible);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showDialog() {
    // The dialog calls are not stored, so the queue cannot tell a view that attaches later whether
    // a dialog is open.
    MainBonusesViewState.ShowDialogCommand command = new MainBonusesViewState.ShowDialogCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showDialog();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showTime(String time) {
    MainBonusesViewState.ShowTimeCommand command = new MainBonusesViewState.ShowTimeCommand(time);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showTime(time);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void hideDialog() {
    MainBonusesViewState.HideDialogCommand command = new MainBonusesViewState.HideDialogCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.hideDialog();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showBonuses(String bonuses, String balance) {
    // Both strings go in one command, so a replay shows the bonuses and balance of the same call
    // together.
    MainBonusesViewState.ShowBonusesCommand command = new MainBonusesViewState.ShowBonusesCommand(bonuses, balance);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showBonuses(bonuses, balance);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showBarcode(String barcode, BarcodeFormat format) {
    // The barcode is not stored, so a view that attaches after this call gets no barcode from the
    // queue until showBarcode is called again.
    MainBonusesViewState.ShowBarcodeCommand command = new MainBonusesViewState.ShowBarcodeCommand(barcode, format);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (MainBonusesView view : this.views) {
      view.showBarcode(barcode, format);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowMessageCommand extends ViewCommand<MainBonusesView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // Messages are skipped rather than stored, so a message is not shown twice when a view
      // reattaches, and one sent while no view is attached is lost.
      super("showMessage", SkipStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }

  public class ShowProgressCommand extends ViewCommand<MainBonusesView> {
    public final boolean visible;

    ShowProgressCommand(boolean visible) {
      super("showProgress", AddToEndSingleStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showProgress(this.visible);
    }
  }

  public class ShowDialogCommand extends ViewCommand<MainBonusesView> {
    ShowDialogCommand() {
      super("showDialog", SkipStrategy.class);
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showDialog();
    }
  }

  public class ShowTimeCommand extends ViewCommand<MainBonusesView> {
    public final String time;

    ShowTimeCommand(String time) {
      // Only the last time is kept, so a view that attaches later sees the newest value and none
      // of the earlier ones.
      super("showTime", AddToEndSingleStrategy.class);
      this.time = time;
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showTime(this.time);
    }
  }

  public class HideDialogCommand extends ViewCommand<MainBonusesView> {
    HideDialogCommand() {
      super("hideDialog", SkipStrategy.class);
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.hideDialog();
    }
  }

  public class ShowBonusesCommand extends ViewCommand<MainBonusesView> {
    public final String bonuses;
    public final String balance;

    ShowBonusesCommand(String bonuses, String balance) {
      super("showBonuses", AddToEndSingleStrategy.class);
      this.bonuses = bonuses;
      this.balance = balance;
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showBonuses(this.bonuses, this.balance);
    }
  }

  public class ShowBarcodeCommand extends ViewCommand<MainBonusesView> {
    public final String barcode;
    public final BarcodeFormat format;

    ShowBarcodeCommand(String barcode, BarcodeFormat format) {
      super("showBarcode", SkipStrategy.class);
      this.barcode = barcode;
      this.format = format;
    }

    @Override
    public void apply(MainBonusesView mvpView) {
      mvpView.showBarcode(this.barcode, this.format);
    }
  }
}
