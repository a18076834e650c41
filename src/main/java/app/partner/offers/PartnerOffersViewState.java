/*
 * Stands between the offers presenter and any attached PartnerOffersView. Each view method wraps
 * its argument in a command, hands it to the command queue, forwards the call to every attached
 * view, then marks the command applied. The command's strategy decides whether it is kept for
 * replay: the offers list and the sorting title use AddToEndSingleStrategy, while messages and the
 * sorting dialog use SkipStrategy. Stored commands reach views attached later through their apply
 * methods.
 */
package app.partner.offers;

import java.util.List;

import partner.OfferViewData;
import partner.SortOrder;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class PartnerOffersViewState extends MvpViewState<PartnerOffersView> implements PartnerOffersView {

    @Override
    public void showOffers(List<OfferViewData> offers) {
        ShowOffersCommand showOffersCommand = new ShowOffersCommand(offers);
        // beforeApply runs before the view check, so the command is queued under its strategy even
        // when no view is attached and can be replayed on attach.
        viewCommands.beforeApply(showOffersCommand);

        // With no view attached, afterApply is skipped and only the queue state left by
        // beforeApply remains.
        if (hasNotView()) {
            return;
        }

        for (final PartnerOffersView view : views) {
            view.showOffers(offers);
        }

        // afterApply is reached only after every attached view has received the call.
        viewCommands.afterApply(showOffersCommand);
    }

    @Override
    public void showMessage(int messageRes) {
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(messageRes);
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (final PartnerOffersView view : views) {
            view.showMessage(messageRes);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    @Override
    public void showSortingDialog(SortOrder sorting) {
        ShowSortingDialogCommand showSortingDialogCommand = new ShowSortingDialogCommand(sorting);
        viewCommands.beforeApply(showSortingDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (final PartnerOffersView view : views) {
            view.showSortingDialog(sorting);
        }

        viewCommands.afterApply(showSortingDialogCommand);
    }

    @Override
    public void showSortingTitle(SortOrder sorting) {
        UpdateSortingCommand updateSortingCommand = new UpdateSortingCommand(sorting);
        viewCommands.beforeApply(updateSortingCommand);

        if (hasNotView()) {
            return;
        }

        for (final PartnerOffersView view : views) {
            view.showSortingTitle(sorting);
        }

        viewCommands.afterApply(updateSortingCommand);
    }

    /**
     * Keeps the list reference as given. Under AddToEndSingleStrategy, a newer showOffers command
     * replaces the queued one that has the same tag.
     */
    public class ShowOffersCommand extends ViewCommand<PartnerOffersView> {

        public final List<OfferViewData> offers;

        ShowOffersCommand(List<OfferViewData> offers) {
            super("showOffers", AddToEndSingleStrategy.class);
            this.offers = offers;
        }

        @Override
        public void apply(PartnerOffersView mvpView) {
            mvpView.showOffers(offers);
        }
    }

    /**
     * Uses SkipStrategy, so a message reaches only the views attached at that moment and is not
     * replayed.
     */
    public class ShowMessageCommand extends ViewCommand<PartnerOffersView> {

        public final int messageId;

        ShowMessageCommand(int messageId) {
            super("showMsg", SkipStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(PartnerOffersView mvpView) {
            mvpView.showMessage(messageId);
        }
    }

    public class ShowSortingDialogCommand extends ViewCommand<PartnerOffersView> {

        public final SortOrder sorting;

        ShowSortingDialogCommand(SortOrder sorting) {
            super("showSortingDialog", SkipStrategy.class);
            this.sorting = sorting;
        }

        @Override
        public void apply(PartnerOffersView mvpView) {
            mvpView.showSortingDialog(sorting);
        }
    }

    public class UpdateSortingCommand extends ViewCommand<PartnerOffersView> {

        public final SortOrder sorting;

        UpdateSortingCommand(SortOrder sorting) {
            // The tag differs from the method name showSortingTitle, and single-entry replacement
            // goes by this tag.
            super("updateSelectedSorting", AddToEndSingleStrategy.class);
            this.sorting = sorting;
        }

        @Override
        public void apply(PartnerOffersView mvpView) {
            mvpView.showSortingTitle(sorting);
        }
    }
}
