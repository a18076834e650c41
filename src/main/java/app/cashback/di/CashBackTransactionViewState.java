/*
 * Moxy view state that sits between the presenter and any attached CashBackTransactionView
 * instances. Each view method wraps its arguments in a command, gives the command to the command
 * queue, forwards the call to every attached view, then marks it applied. Commands kept in the
 * queue are replayed to views that attach later through their apply methods. Transactions are
 * kept, while messages and dialog commands are not.
 */
package app.cashback.di;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import ru.lorririx.cashback.domain.CashBackTransaction;

public class CashBackTransactionViewState extends MvpViewState<CashBackTransactionView> implements CashBackTransactionView {
  @Override
  public void showTransactions(List<CashBackTransaction> transactions) {
    CashBackTransactionViewState.SetTransactionsCommand command = new CashBackTransactionViewState.SetTransactionsCommand(transactions);
    // Queueing happens before the attached-view check, so even with no view the command is
    // recorded for replay when its strategy keeps it.
    this.viewCommands.beforeApply(command);
    // With no attached view, the call ends here; afterApply is never reached, and the command
    // waits in the queue if its strategy kept it.
    if (this.hasNotView()) {
      return;
    }
    for (CashBackTransactionView view : this.views) {
      view.showTransactions(transactions);
    }

    // Runs only after every attached view received the call, letting the strategy finish its
    // bookkeeping.
    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int msgCode) {
    CashBackTransactionViewState.ShowMsgCommand command = new CashBackTransactionViewState.ShowMsgCommand(msgCode);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackTransactionView view : this.views) {
      view.showMessage(msgCode);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showErrorDialog() {
    CashBackTransactionViewState.ShowReAuthAlertCommand command = new CashBackTransactionViewState.ShowReAuthAlertCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackTransactionView view : this.views) {
      view.showErrorDialog();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void hideDialog() {
    CashBackTransactionViewState.HideAlertCommand command = new CashBackTransactionViewState.HideAlertCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (CashBackTransactionView view : this.views) {
      view.hideDialog();
    }

    this.viewCommands.afterApply(command);
  }

  public class SetTransactionsCommand extends ViewCommand<CashBackTransactionView> {
    public final List<CashBackTransaction> transactions;

    SetTransactionsCommand(List<CashBackTransaction> transactions) {
      // AddToEndSingleStrategy drops any earlier command of this kind and appends this one, so a
      // reattaching view gets only the latest list.
      super("setTransactions", AddToEndSingleStrategy.class);
      this.transactions = transactions;
    }

    @Override
    public void apply(CashBackTransactionView mvpView) {
      mvpView.showTransactions(this.transactions);
    }
  }

  public class ShowMsgCommand extends ViewCommand<CashBackTransactionView> {
    public final int msgCode;

    ShowMsgCommand(int msgCode) {
      // SkipStrategy keeps nothing in the queue, so a message sent while no view is attached is
      // lost and never replayed.
      super("showMsg", SkipStrategy.class);
      this.msgCode = msgCode;
    }

    @Override
    public void apply(CashBackTransactionView mvpView) {
      mvpView.showMessage(this.msgCode);
    }
  }

  public class ShowReAuthAlertCommand extends ViewCommand<CashBackTransactionView> {
    ShowReAuthAlertCommand() {
      // Also skipped from the queue; a view that attaches later will not see this dialog.
      super("showReAuthAlert", SkipStrategy.class);
    }

    @Override
    public void apply(CashBackTransactionView mvpView) {
      mvpView.showErrorDialog();
    }
  }

  public class HideAlertCommand extends ViewCommand<CashBackTransactionView> {
    HideAlertCommand() {
      // Skipped like the dialog command, so a hide is not replayed to views that attach
      // afterwards.
      super("hideAlert", SkipStrategy.class);
    }

    @Override
    public void apply(CashBackTransactionView mvpView) {
      mvpView.hideDialog();
    }
  }
}
