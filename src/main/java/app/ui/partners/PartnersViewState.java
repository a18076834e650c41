/*
 * Mirrors each PartnersView method with a command that holds its arguments and a strategy.
 * beforeApply lets the strategy store or drop the command, the call then goes to the attached
 * views, and afterApply follows. The filter state, filter button and sorting label use
 * AddToEndSingle: an earlier command of the same kind is replaced, so a view that reattaches gets
 * the latest value. The message and both dialogs use Skip: they reach only the views attached at
 * call time and are never replayed, so a dialog is not reopened on reattach.
 */
package app.ui.partners;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import partner.SortOrder;
import ru.lorririx.cashback.domain.PartnersFilter;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class PartnersViewState extends MvpViewState<PartnersView> implements PartnersView {
  /**
   * For example, setFiltersApplied(true) and then (false) while detached replays only false to the
   * next view.
   */
  @Override
  public void setFiltersApplied(boolean applied) {
    PartnersViewState.SetFiltersAppliedCommand command = new PartnersViewState.SetFiltersAppliedCommand(applied);
    this.viewCommands.beforeApply(command);
    // With no view attached the method stops here: a command kept by AddToEndSingle is replayed
    // later, while a Skip command is lost.
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.setFiltersApplied(applied);
    }

    // Runs only after every attached view was called, so the strategy sees a command that was
    // already delivered.
    this.viewCommands.afterApply(command);
  }

  /**
   * Replayed with its last value, so the button's visibility survives a reattach.
   */
  @Override
  public void setFilterButtonVisible(boolean visible) {
    PartnersViewState.SetFilterButtonVisibleCommand command = new PartnersViewState.SetFilterButtonVisibleCommand(visible);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.setFilterButtonVisible(visible);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * A message sent while no view is attached is never shown.
   */
  @Override
  public void showMessage(int messageRes) {
    PartnersViewState.ShowMessageCommand command = new PartnersViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * Both lists go to the dialog as given; the command holds them only for this single delivery.
   */
  @Override
  public void showFilterDialog(List<PartnersFilter> categories, List<String> selectedIds) {
    PartnersViewState.ShowFilterDialogCommand command = new PartnersViewState.ShowFilterDialogCommand(categories, selectedIds);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.showFilterDialog(categories, selectedIds);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * The current order is passed so the dialog can mark it; the dialog opens once per call.
   */
  @Override
  public void showSortingDialog(SortOrder selectedSorting) {
    PartnersViewState.ShowSortingDialogCommand command = new PartnersViewState.ShowSortingDialogCommand(selectedSorting);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.showSortingDialog(selectedSorting);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * Only the latest label is kept, so a reattached view shows the current order.
   */
  @Override
  public void setSortingLabel(SortOrder sorting) {
    PartnersViewState.SetSortingLabelCommand command = new PartnersViewState.SetSortingLabelCommand(sorting);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersView view : this.views) {
      view.setSortingLabel(sorting);
    }

    this.viewCommands.afterApply(command);
  }

  /**
   * apply is the entry point for replay: it makes the same call on a newly attached view with the
   * stored argument.
   */
  public class SetFiltersAppliedCommand extends ViewCommand<PartnersView> {
    public final boolean applied;

    SetFiltersAppliedCommand(boolean applied) {
      super("setFiltersApplied", AddToEndSingleStrategy.class);
      this.applied = applied;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.setFiltersApplied(this.applied);
    }
  }

  public class SetFilterButtonVisibleCommand extends ViewCommand<PartnersView> {
    public final boolean visible;

    SetFilterButtonVisibleCommand(boolean visible) {
      super("setFilterButtonVisible", AddToEndSingleStrategy.class);
      this.visible = visible;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.setFilterButtonVisible(this.visible);
    }
  }

  /**
   * With SkipStrategy this command is never stored, so its apply runs only if a strategy hands it
   * over.
   */
  public class ShowMessageCommand extends ViewCommand<PartnersView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      super("showMessage", SkipStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }

  /**
   * Holds the references passed in, so a list changed by the caller after the call is seen as
   * changed.
   */
  public class ShowFilterDialogCommand extends ViewCommand<PartnersView> {
    public final List<PartnersFilter> categories;
    public final List<String> selectedIds;

    ShowFilterDialogCommand(List<PartnersFilter> categories, List<String> selectedIds) {
      super("showFilterDialog", SkipStrategy.class);
      this.categories = categories;
      this.selectedIds = selectedIds;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.showFilterDialog(this.categories, this.selectedIds);
    }
  }

  public class ShowSortingDialogCommand extends ViewCommand<PartnersView> {
    public final SortOrder selectedSorting;

    ShowSortingDialogCommand(SortOrder selectedSorting) {
      super("showSortingDialog", SkipStrategy.class);
      this.selectedSorting = selectedSorting;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.showSortingDialog(this.selectedSorting);
    }
  }

  /**
   * Shares the AddToEndSingle rule with the filter commands, so the label and the filter state
   * replay independently of each other.
   */
  public class SetSortingLabelCommand extends ViewCommand<PartnersView> {
    public final SortOrder sorting;

    SetSortingLabelCommand(SortOrder sorting) {
      super("setSortingLabel", AddToEndSingleStrategy.class);
      this.sorting = sorting;
    }

    @Override
    public void apply(PartnersView mvpView) {
      mvpView.setSortingLabel(this.sorting);
    }
  }
}
