package partnerslistview;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.partners.PartnersListView;
import partner.PartnerViewData;

/**
 * Stands in for the attached views: each call is recorded as a command, which its strategy keeps for
 * replay to a view that attaches later, and is passed to every attached view.
 */
public class PartnersListViewState extends MvpViewState<PartnersListView> implements PartnersListView {
  @Override
  public void showPartners(List<PartnerViewData> partners) {
    PartnersListViewState.ShowPartnersCommand command = new PartnersListViewState.ShowPartnersCommand(partners);
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }
    for (PartnersListView view : this.views) {
      view.showPartners(partners);
    }

    this.viewCommands.afterApply(command);
  }

  public class ShowPartnersCommand extends ViewCommand<PartnersListView> {
    public final List<PartnerViewData> partners;

    ShowPartnersCommand(List<PartnerViewData> partners) {
      super("showPartners", AddToEndSingleStrategy.class);
      this.partners = partners;
    }

    @Override
    public void apply(PartnersListView mvpView) {
      mvpView.showPartners(this.partners);
    }
  }
}
