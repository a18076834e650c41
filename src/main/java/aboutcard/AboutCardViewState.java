/*
 * Replays the about-card screen to views that attach later, keeping only the last masked number
 * and the last balance. The padding and dialog calls use SkipStrategy, so they reach only the
 * views attached at that moment and are lost when none is. Each method follows one order:
 * beforeApply lets the strategy store or drop the new command, hasNotView then ends the call
 * early, and afterApply runs only after every attached view has received it.
 */
package aboutcard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class AboutCardViewState extends MvpViewState<AboutCardView> implements AboutCardView {
  @Override
  public void showMaskedNumber(String number) {
    AboutCardViewState.ShowMaskedNumberCommand command = new AboutCardViewState.ShowMaskedNumberCommand(number);
    // beforeApply runs before the view check, so the number is queued for replay even when no view
    // is attached yet.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AboutCardView view : this.views) {
      view.showMaskedNumber(number);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showContentPadding(int padding) {
    AboutCardViewState.ShowContentPaddingCommand command = new AboutCardViewState.ShowContentPaddingCommand(padding);
    // SkipStrategy stores nothing, so a padding sent while no view is attached never arrives, and
    // a view that attaches later gets no padding from this queue.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AboutCardView view : this.views) {
      view.showContentPadding(padding);
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showDialog() {
    // Neither showDialog nor hideDialog is stored, so a view that attaches later is not told
    // whether the dialog was open.
    AboutCardViewState.ShowDialogCommand command = new AboutCardViewState.ShowDialogCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AboutCardView view : this.views) {
      view.showDialog();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void hideDialog() {
    AboutCardViewState.HideDialogCommand command = new AboutCardViewState.HideDialogCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AboutCardView view : this.views) {
      view.hideDialog();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showBalance(String bonus, String balance) {
    AboutCardViewState.ShowBalanceCommand command = new AboutCardViewState.ShowBalanceCommand(bonus, balance);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (AboutCardView view : this.views) {
      view.showBalance(bonus, balance);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowMaskedNumberCommand extends ViewCommand<AboutCardView> {
    public final String number;

    ShowMaskedNumberCommand(String number) {
      // AddToEndSingleStrategy removes an earlier ShowMaskedNumberCommand from the queue before
      // adding this one, so a newly attached view gets only the latest number.
      super("showMaskedNumber", AddToEndSingleStrategy.class);
      this.number = number;
    }

    @Override
    public void apply(AboutCardView mvpView) {
      mvpView.showMaskedNumber(this.number);
    }
  }

  public class ShowContentPaddingCommand extends ViewCommand<AboutCardView> {
    public final int padding;

    ShowContentPaddingCommand(int padding) {
      super("showContentPadding", SkipStrategy.class);
      this.padding = padding;
    }

    @Override
    public void apply(AboutCardView mvpView) {
      mvpView.showContentPadding(this.padding);
    }
  }

  public class ShowDialogCommand extends ViewCommand<AboutCardView> {
    ShowDialogCommand() {
      super("showDialog", SkipStrategy.class);
    }

    @Override
    public void apply(AboutCardView mvpView) {
      mvpView.showDialog();
    }
  }

  public class HideDialogCommand extends ViewCommand<AboutCardView> {
    HideDialogCommand() {
      super("hideDialog", SkipStrategy.class);
    }

    @Override
    public void apply(AboutCardView mvpView) {
      mvpView.hideDialog();
    }
  }

  public class ShowBalanceCommand extends ViewCommand<AboutCardView> {
    public final String bonus;
    public final String balance;

    ShowBalanceCommand(String bonus, String balance) {
      // Bonus and balance travel in one command, so a replay always shows the pair from the same
      // call and never mixes values from two calls.
      super("showBalance", AddToEndSingleStrategy.class);
      this.bonus = bonus;
      this.balance = balance;
    }

    @Override
    public void apply(AboutCardView mvpView) {
      mvpView.showBalance(this.bonus, this.balance);
    }
  }
}
