/*
 * Moxy view state for PartnerInfoView. showPartner and showMessage each wrap their arguments in a
 * command, pass the command to the queue, and then forward the call to every attached view.
 * showPartner uses AddToEndSingleStrategy, so only the latest partner is kept and replayed to a
 * view that attaches later. showMessage uses SkipStrategy, so a message reaches only the views
 * attached at that moment.
 */
package partnerinfoview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import partner.PartnerInfoViewData;
import partnerinfo.PartnerInfoView;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class PartnerInfoViewState extends MvpViewState<PartnerInfoView> implements PartnerInfoView {
  @Override
  public void showPartner(PartnerInfoViewData partner) {
    PartnerInfoViewState.ShowPartnerCommand command = new PartnerInfoViewState.ShowPartnerCommand(partner);
    // beforeApply runs the strategy first, so the queue is updated even when no view is attached
    // and the method returns at the next check.
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnerInfoView view : this.views) {
      view.showPartner(partner);
    }

    // afterApply gives the strategy its second step once the attached views have run the call.
    this.viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(int messageRes) {
    PartnerInfoViewState.ShowMessageCommand command = new PartnerInfoViewState.ShowMessageCommand(messageRes);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnerInfoView view : this.views) {
      view.showMessage(messageRes);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowPartnerCommand extends ViewCommand<PartnerInfoView> {
    public final PartnerInfoViewData partner;

    ShowPartnerCommand(PartnerInfoViewData partner) {
      super("showPartner", AddToEndSingleStrategy.class);
      this.partner = partner;
    }

    @Override
    public void apply(PartnerInfoView mvpView) {
      mvpView.showPartner(this.partner);
    }
  }

  public class ShowMessageCommand extends ViewCommand<PartnerInfoView> {
    public final int messageRes;

    ShowMessageCommand(int messageRes) {
      // Because SkipStrategy stores nothing, a showMessage call made while no view is attached is
      // lost.
      super("showMessage", SkipStrategy.class);
      this.messageRes = messageRes;
    }

    @Override
    public void apply(PartnerInfoView mvpView) {
      mvpView.showMessage(this.messageRes);
    }
  }
}
