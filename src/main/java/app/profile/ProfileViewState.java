/*
 * Records calls made on ProfileView and forwards them to every attached view. Each ProfileView
 * method wraps its arguments in a matching ViewCommand and calls beforeApply so the command
 * history is updated. It then returns early when no view is attached; otherwise it calls the same
 * method on each view in views and finishes with afterApply. The nested command classes hold the
 * arguments and replay them through apply, so a view that attaches later can be brought up to
 * date. Each command's strategy class decides whether it is kept for that replay or dropped.
 */
package app.profile;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ProfileViewState extends MvpViewState<ProfileView> implements ProfileView {

    @Override
    public void showExitDialog() {
        // beforeApply runs before the no-view check, so the dialog command enters the history even
        // when no view is attached.
        ShowNotSavedDataAlertCommand command = new ShowNotSavedDataAlertCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        // afterApply is reached only when at least one view was present, since the early return
        // above skips it.
        for(ProfileView view: this.views) {
            view.showExitDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLastName(String name) {
        // Under AddToEndSingleStrategy an earlier stored last-name command is replaced, so a view
        // attaching later receives only the latest name, not every value set before.
        SetLastNameCommand command = new SetLastNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showLastName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFirstName(String name) {
        // A null name is stored and forwarded unchanged, as nothing on this path checks it.
        SetFirstNameCommand command = new SetFirstNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showFirstName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoading(boolean loading) {
        // The flag is stored, so a view attaching while loading is true is given the loading state
        // again until a later call with false replaces it.
        SetLoadingCommand command = new SetLoadingCommand(loading);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showLoading(loading);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msg) {
        // SkipStrategy keeps the message out of the history, so only views attached right now see
        // it; with no view attached it is lost.
        ShowMessageCommand command = new ShowMessageCommand(msg);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showMessage(msg);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideKeyboard() {
        // Stored like the field setters, so hiding the keyboard is repeated on a view that
        // attaches later.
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
    public void showDiscardDialog() {
        // Queued as ShowReAuthAlertCommand, a different command class from the one showExitDialog
        // uses, so both dialogs can sit in the history at once.
        ShowReAuthAlertCommand command = new ShowReAuthAlertCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showDiscardDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideDialog() {
        // HideAlertCommand is its own kind, so storing it does not remove dialog commands already
        // stored; replay applies the history in queue order, with the hide coming after any dialog
        // stored before it.
        HideAlertCommand command = new HideAlertCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.hideDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showBirthDate(String date) {
        // The date travels as the given string; no parsing or format check happens here.
        SetBirthDateCommand command = new SetBirthDateCommand(date);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showBirthDate(date);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMiddleName(String name) {
        // Each profile field has its own command class, so storing one field's value never drops
        // the stored value of another.
        SetMidNameCommand command = new SetMidNameCommand(name);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showMiddleName(name);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showEmail(String email) {
        SetEmailCommand command = new SetEmailCommand(email);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showEmail(email);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showPhone(String phone) {
        SetPhoneCommand command = new SetPhoneCommand(phone);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showPhone(phone);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showDatePicker(String birthDate) {
        // The picker command carries the birth date, so a replay passes the same string back to
        // showDatePicker.
        ShowBirthDatePickerCommand command = new ShowBirthDatePickerCommand(birthDate);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for(ProfileView view: this.views) {
            view.showDatePicker(birthDate);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Like every command here it is a non-static inner class, so each instance holds a reference
     * to the enclosing view state.
     */
    public class ShowBirthDatePickerCommand extends ViewCommand<ProfileView> {
        public final String birthDate;

        ShowBirthDatePickerCommand(String birthDate) {
            super("showBirthDatePicker", AddToEndSingleStrategy.class);
            this.birthDate = birthDate;
        }

        @Override
        public void apply(ProfileView view) {
            view.showDatePicker(this.birthDate);
        }
    }

    /**
     * Carries an int message identifier. Because SkipStrategy never stores it, this command
     * reaches views only through the direct loop in showMessage.
     */
    public class ShowMessageCommand extends ViewCommand<ProfileView> {
        public final int messageId;

        ShowMessageCommand(int messageId) {
            super("showMsg", SkipStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(ProfileView view) {
            view.showMessage(this.messageId);
        }
    }

    /**
     * Has no arguments, so every instance replays the same showExitDialog call.
     */
    public class ShowNotSavedDataAlertCommand extends ViewCommand<ProfileView> {
        ShowNotSavedDataAlertCommand() {
            super("showNotSavedDataAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.showExitDialog();
        }
    }

    /**
     * Replays showDiscardDialog and carries no data.
     */
    public class ShowReAuthAlertCommand extends ViewCommand<ProfileView> {
        ShowReAuthAlertCommand() {
            super("showReAuthAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.showDiscardDialog();
        }
    }

    public class HideAlertCommand extends ViewCommand<ProfileView> {
        HideAlertCommand() {
            super("hideAlert", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView view) {
            view.hideDialog();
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
     * Stores the first name at construction; apply hands that exact string, possibly null, back to
     * the view.
     */
    public class SetFirstNameCommand extends ViewCommand<ProfileView> {
        public final String firstName;

        SetFirstNameCommand(String firstName) {
            super("setFirstName", AddToEndSingleStrategy.class);
            this.firstName = firstName;
        }

        @Override
        public void apply(ProfileView view) {
            view.showFirstName(this.firstName);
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
            view.showLastName(this.lastName);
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
            view.showBirthDate(this.birthDate);
        }
    }

    /**
     * Holds the middle name under the field name midName and replays it through showMiddleName.
     */
    public class SetMidNameCommand extends ViewCommand<ProfileView> {
        public final String midName;

        SetMidNameCommand(String midName) {
            super("setMidName", AddToEndSingleStrategy.class);
            this.midName = midName;
        }

        @Override
        public void apply(ProfileView view) {
            view.showMiddleName(this.midName);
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
            view.showEmail(this.email);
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
            view.showPhone(this.phone);
        }
    }

    /**
     * A primitive boolean, so unlike the string commands the stored value can never be null.
     */
    public class SetLoadingCommand extends ViewCommand<ProfileView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(ProfileView view) {
            view.showLoading(this.loading);
        }
    }
}
