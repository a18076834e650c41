package app.profile;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Moxy view state for ProfileView. Each call is recorded as a command, so a view that attaches
 * later, for example after being recreated, is brought up to date by replaying the kept commands.
 */
public class ProfileViewState extends MvpViewState<ProfileView> implements ProfileView {

    @Override
    public void showNotSavedDataAlert() {
        ShowNotSavedDataAlertCommand command = new ShowNotSavedDataAlertCommand();
        // Recorded before the view check, so the command is kept even while no view is attached.
        // Moving this below the check would lose calls made while detached.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            // With no view attached, the command stays queued and nothing is delivered now.
            return;
        }

        for(ProfileView view: this.views) {
            view.showNotSavedDataAlert();
        }

        // Reached only after the attached views have received the call. The early return above
        // skips it.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setLastName(String name) {
        SetLastNameCommand command = new SetLastNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setLastName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setFirstName(String name) {
        SetFirstNameCommand command = new SetFirstNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setFirstName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setLoading(loading);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMsg(int msg) {
        // This command uses SkipStrategy, so the message reaches only the views attached now and
        // is never replayed.
        ShowMessageCommand command = new ShowMessageCommand(msg);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showMsg(msg);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.hideKeyboard();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showReAuthAlert() {
        ShowReAuthAlertCommand command = new ShowReAuthAlertCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showReAuthAlert();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideAlert() {
        HideAlertCommand command = new HideAlertCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.hideAlert();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setBirthDate(String date) {
        SetBirthDateCommand command = new SetBirthDateCommand(date);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setBirthDate(date);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setMidName(String name) {
        SetMidNameCommand command = new SetMidNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setMidName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setEmail(String email) {
        SetEmailCommand command = new SetEmailCommand(email);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setEmail(email);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void setPhone(String phone) {
        SetPhoneCommand command = new SetPhoneCommand(phone);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.setPhone(phone);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showBirthDatePicker(String birthDate) {
        ShowBirthDatePickerCommand command = new ShowBirthDatePickerCommand(birthDate);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showBirthDatePicker(birthDate);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command with the same tag. A reattached view
     * therefore reopens the picker with the last requested date.
     */
    public class ShowBirthDatePickerCommand extends ViewCommand<ProfileView> {
        public final String birthDate;

        ShowBirthDatePickerCommand(String birthDate) {
            super("showBirthDatePicker", AddToEndSingleStrategy.class);
            this.birthDate = birthDate;
        }

        @Override
        public void apply(ProfileView view) {
            view.showBirthDatePicker(this.birthDate);
        }
    }

    public class ShowMessageCommand extends ViewCommand<ProfileView> {
        public final int messageId;

        ShowMessageCommand(int messageId) {
            // Skipped commands are not stored, so a recreated view does not show the message
            // again.
            super("showMsg", SkipStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(ProfileView view) {
            view.showMsg(this.messageId);
        }
    }

    public class ShowNotSavedDataAlertCommand extends ViewCommand<ProfileView> {
        ShowNotSavedDataAlertCommand() {
            super("showNotSavedDataAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.showNotSavedDataAlert();
        }
    }

    public class ShowReAuthAlertCommand extends ViewCommand<ProfileView> {
        ShowReAuthAlertCommand() {
            super("showReAuthAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.showReAuthAlert();
        }
    }

    /**
     * Its tag differs from the alert commands, so it does not remove a queued alert. Both replay
     * in order: the alert first, then the hiding.
     */
    public class HideAlertCommand extends ViewCommand<ProfileView> {
        HideAlertCommand() {
            super("hideAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.hideAlert();
        }
    }

    public class HideKeyboardCommand extends ViewCommand<ProfileView> {
        HideKeyboardCommand() {
            super("hideKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.hideKeyboard();
        }
    }

    /**
     * The tag string is what the strategy matches on. Renaming it changes which commands replace
     * each other.
     */
    public class SetFirstNameCommand extends ViewCommand<ProfileView> {
        public final String firstName;

        SetFirstNameCommand(String firstName) {
            super("setFirstName", AddToEndSingleStrategy.class);
            this.firstName = firstName;
        }

        @Override
        public void apply(ProfileView view) {
            view.setFirstName(this.firstName);
        }
    }

    public class SetLastNameCommand extends ViewCommand<ProfileView> {
        public final String lastName;

        SetLastNameCommand(String lastName) {
            super("setLastName", AddToEndSingleStrategy.class);
            this.lastName = lastName;
        }

        @Override
        public void apply(ProfileView view) {
            view.setLastName(this.lastName);
        }
    }

    public class SetBirthDateCommand extends ViewCommand<ProfileView> {
        public final String birthDate;

        SetBirthDateCommand(String birthDate) {
            super("setBirthDate", AddToEndSingleStrategy.class);
            this.birthDate = birthDate;
        }

        @Override
        public void apply(ProfileView view) {
            view.setBirthDate(this.birthDate);
        }
    }

    public class SetMidNameCommand extends ViewCommand<ProfileView> {
        public final String midName;

        SetMidNameCommand(String midName) {
            super("setMidName", AddToEndSingleStrategy.class);
            this.midName = midName;
        }

        @Override
        public void apply(ProfileView view) {
            view.setMidName(this.midName);
        }
    }

    public class SetEmailCommand extends ViewCommand<ProfileView> {
        public final String email;

        SetEmailCommand(String email) {
            super("setEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(ProfileView view) {
            view.setEmail(this.email);
        }
    }

    public class SetPhoneCommand extends ViewCommand<ProfileView> {
        public final String phone;

        SetPhoneCommand(String phone) {
            super("setPhone", AddToEndSingleStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ProfileView view) {
            view.setPhone(this.phone);
        }
    }

    /**
     * Only the latest loading flag is replayed, so a reattached view gets the current loading
     * state rather than every change.
     */
    public class SetLoadingCommand extends ViewCommand<ProfileView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(ProfileView view) {
            view.setLoading(this.loading);
        }
    }
}
