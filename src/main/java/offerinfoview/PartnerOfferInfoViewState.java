package offerinfoview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.partner.PartnerOfferInfoView;
import partner.OfferViewData;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class PartnerOfferInfoViewState extends MvpViewState<PartnerOfferInfoView> implements PartnerOfferInfoView {
  @Override
  public void showOffer(OfferViewData offer) {
    PartnerOfferInfoViewState.ShowOfferCommand command = new PartnerOfferInfoViewState.ShowOfferCommand(offer);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnerOfferInfoView view : this.views) {
      view.showOffer(offer);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowOfferCommand extends ViewCommand<PartnerOfferInfoView> {
    public final OfferViewData offer;

    ShowOfferCommand(OfferViewData offer) {
      super("showOffer", AddToEndSingleStrategy.class);
      this.offer = offer;
    }

    @Override
    public void apply(PartnerOfferInfoView mvpView) {
      mvpView.showOffer(this.offer);
    }
  }
}
