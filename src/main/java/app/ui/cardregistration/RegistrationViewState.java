/*
 * Moxy view state that stands between the registration presenter and its CardRegistrationView
 * instances. Each view method wraps its arguments in a ViewCommand and passes it to
 * viewCommands.beforeApply. If no view is attached it stops there; otherwise it calls the same
 * method on every attached view and then calls afterApply. Commands that the strategy keeps are
 * replayed through apply when a view attaches later. showMessage uses SkipStrategy. Every other
 * command uses AddToEndSingleStrategy, so only the newest command with a given tag stays queued.
 */
package app.ui.cardregistration;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import org.threeten.bp.LocalDate;

public class RegistrationViewState extends MvpViewState<CardRegistrationView> implements CardRegistrationView {

    /**
     * Carries a message resource id. Under SkipStrategy it is not queued, so a message sent while
     * no view is attached is lost and never replayed.
     */
    public class ShowMessageCommand extends ViewCommand<CardRegistrationView> {

        public final int messageId;

        ShowMessageCommand(int messageId) {
            super("showMsg", SkipStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.showMessage(messageId);
        }
    }

    @Override
    public void showMessage(int messageId) {
        ShowMessageCommand showMsgCommand = new ShowMessageCommand(messageId);
        // beforeApply runs before the view check so that queued strategies still record the
        // command when hasNotView returns early; for this SkipStrategy command nothing is kept
        // either way.
        this.viewCommands.beforeApply(showMsgCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.showMessage(messageId);
        }
        // Reached only when at least one view was attached and has received the call.
        this.viewCommands.afterApply(showMsgCommand);
    }

    /**
     * Under tag "showAgreementLayout" only the newest flag survives: calling true then false
     * leaves a single queued command carrying false.
     */
    public class ShowAgreementLayoutCommand extends ViewCommand<CardRegistrationView> {

        public final boolean show;

        ShowAgreementLayoutCommand(boolean show) {
            super("showAgreementLayout", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.setAgreementVisible(show);
        }
    }

    @Override
    public void setAgreementVisible(boolean show) {
        // The command is recorded even with no view attached, so the agreement visibility is
        // restored when a view attaches.
        ShowAgreementLayoutCommand showAgreementLayoutCommand = new ShowAgreementLayoutCommand(show);
        this.viewCommands.beforeApply(showAgreementLayoutCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.setAgreementVisible(show);
        }
        this.viewCommands.afterApply(showAgreementLayoutCommand);
    }

    /**
     * Stores the argument passed to setPhone and replays it through setPhone; the tag is
     * "setEmail".
     */
    public class SetEmailCommand extends ViewCommand<CardRegistrationView> {

        public final String email;

        SetEmailCommand(String email) {
            super("setEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.setPhone(email);
        }
    }

    @Override
    public void setPhone(String email) {
        // Replaces any earlier queued "setEmail" command, so a re-attached view gets only the
        // latest value.
        SetEmailCommand setEmailCommand = new SetEmailCommand(email);
        this.viewCommands.beforeApply(setEmailCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.setPhone(email);
        }
        this.viewCommands.afterApply(setEmailCommand);
    }

    /**
     * Stores the argument passed to setName and replays it through setName under the tag
     * "setBirthDate".
     */
    public class SetBirthDateCommand extends ViewCommand<CardRegistrationView> {

        public final String birthDate;

        SetBirthDateCommand(String birthDate) {
            super("setBirthDate", AddToEndSingleStrategy.class);
            this.birthDate = birthDate;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.setName(birthDate);
        }
    }

    @Override
    public void setName(String birthDate) {
        // As with the other AddToEndSingle commands, a newer call drops the previous queued one
        // with the same tag.
        SetBirthDateCommand setBirthDateCommand = new SetBirthDateCommand(birthDate);
        this.viewCommands.beforeApply(setBirthDateCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.setName(birthDate);
        }
        this.viewCommands.afterApply(setBirthDateCommand);
    }

    /**
     * Keeps the date to show. Its tag differs from the one HideDatePickerCommand uses, so a show
     * and a later hide can both stay queued and replay in that order.
     */
    public class ShowDatePickerCommand extends ViewCommand<CardRegistrationView> {

        public final LocalDate date;

        ShowDatePickerCommand(LocalDate date) {
            super("showDatePicker", AddToEndSingleStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.showDatePicker(date);
        }
    }

    @Override
    public void showDatePicker(LocalDate date) {
        // The date reaches views unchanged; showDatePicker on the view decides what to do with it.
        ShowDatePickerCommand showDatePickerCommand = new ShowDatePickerCommand(date);
        this.viewCommands.beforeApply(showDatePickerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.showDatePicker(date);
        }
        this.viewCommands.afterApply(showDatePickerCommand);
    }

    /**
     * Takes no payload; it only replays dismissDatePicker under the tag "hideDatePicker".
     */
    public class HideDatePickerCommand extends ViewCommand<CardRegistrationView> {
        HideDatePickerCommand() {
            super("hideDatePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.dismissDatePicker();
        }
    }

    @Override
    public void dismissDatePicker() {
        HideDatePickerCommand hideDatePickerCommand = new HideDatePickerCommand();
        this.viewCommands.beforeApply(hideDatePickerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.dismissDatePicker();
        }
        this.viewCommands.afterApply(hideDatePickerCommand);
    }

    /**
     * Takes no payload; it replays focusFirstName, so a view attached later also gets the focus
     * request.
     */
    public class SetUserNameFocusCommand extends ViewCommand<CardRegistrationView> {
        SetUserNameFocusCommand() {
            super("setUserNameFocus", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.focusFirstName();
        }
    }

    @Override
    public void focusFirstName() {
        SetUserNameFocusCommand setUserNameFocusCommand = new SetUserNameFocusCommand();
        this.viewCommands.beforeApply(setUserNameFocusCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.focusFirstName();
        }
        this.viewCommands.afterApply(setUserNameFocusCommand);
    }

    /**
     * Only the last visible flag is kept. A progress indicator shown and then hidden while no view
     * was attached replays as hidden.
     */
    public class SetLoadingVisibilityCommand extends ViewCommand<CardRegistrationView> {

        public final boolean visible;

        SetLoadingVisibilityCommand(boolean visible) {
            super("setLoadingVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.showProgress(visible);
        }
    }

    @Override
    public void showProgress(boolean visible) {
        // Like every method here, the command is built before the view check so the state is
        // recorded even when no view is attached.
        SetLoadingVisibilityCommand setLoadingVisibilityCommand = new SetLoadingVisibilityCommand(visible);
        this.viewCommands.beforeApply(setLoadingVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.showProgress(visible);
        }
        this.viewCommands.afterApply(setLoadingVisibilityCommand);
    }

    /**
     * Takes no payload; it replays hideKeyboard under the tag "hideKeyboard".
     */
    public class HideKeyboardCommand extends ViewCommand<CardRegistrationView> {
        HideKeyboardCommand() {
            super("hideKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CardRegistrationView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        // Queued under AddToEndSingleStrategy, so repeated calls leave one hideKeyboard command to
        // replay.
        HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
        this.viewCommands.beforeApply(hideKeyboardCommand);
        if (this.hasNotView()) {
            return;
        }
        for (CardRegistrationView view : this.views) {
            view.hideKeyboard();
        }
        this.viewCommands.afterApply(hideKeyboardCommand);
    }
}
