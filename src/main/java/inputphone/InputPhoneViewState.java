/*
 * Records calls made to an InputPhoneView and forwards them to every attached view, using Moxy's
 * MvpViewState. Each of the five view methods wraps its arguments in a ViewCommand and passes it
 * to viewCommands.beforeApply. If at least one view is attached, it then calls the same method on
 * each view and finishes with afterApply. The strategy class given to each command decides what
 * the queue keeps for views that attach later: SkipStrategy commands are dropped, and
 * AddToEndSingleStrategy keeps only the latest command of that type.
 */
package inputphone;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class InputPhoneViewState extends MvpViewState<InputPhoneView> implements InputPhoneView {

    @Override
    public void showMessage(int messageRes) {
        InputPhoneViewState.ShowMessageCommand command = new InputPhoneViewState.ShowMessageCommand(messageRes);
        // beforeApply runs even when no view is attached, so the command's strategy has already
        // recorded or dropped it before the early return below.
        viewCommands.beforeApply(command);

        // With no view attached the method stops here and afterApply is skipped; whether the call
        // is replayed later depends only on what beforeApply kept.
        if (hasNotView()) {
            return;
        }

        for (InputPhoneView view : views) {
            view.showMessage(messageRes);
        }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<InputPhoneView> {
        public final int messageRes;

        ShowMessageCommand(int messageRes) {
            // SkipStrategy keeps nothing for replay, so a view absent at call time never shows the
            // message.
            super("showMsg", SkipStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(InputPhoneView mvpView) {
            mvpView.showMessage(messageRes);
        }
    }


    @Override
    public void showProgress(boolean visible) {
        InputPhoneViewState.SetLoadingVisibilityCommand command = new InputPhoneViewState.SetLoadingVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InputPhoneView view : views) {
            view.showProgress(visible);
        }
        viewCommands.afterApply(command);
    }

    public class SetLoadingVisibilityCommand extends ViewCommand<InputPhoneView> {
        public final boolean visible;

        SetLoadingVisibilityCommand(boolean visible) {
            // With AddToEndSingleStrategy a newly attached view gets only the latest visibility.
            // For example, showProgress(true) followed by showProgress(false) replays just false.
            super("setLoadingVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(InputPhoneView mvpView) {
            mvpView.showProgress(visible);
        }
    }


    @Override
    public void requestSmsPermission() {
        InputPhoneViewState.RequestSmsPermissionsCommand command = new InputPhoneViewState.RequestSmsPermissionsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InputPhoneView view : views) {
            view.requestSmsPermission();
        }
        viewCommands.afterApply(command);
    }

    public class RequestSmsPermissionsCommand extends ViewCommand<InputPhoneView> {
        RequestSmsPermissionsCommand() {
            // Under SkipStrategy a permission request made while no view is attached is lost and
            // is not repeated when a view attaches.
            super("requestSmsPermissions", SkipStrategy.class);
        }

        @Override
        public void apply(InputPhoneView mvpView) {
            mvpView.requestSmsPermission();
        }
    }


    @Override
    public void hideKeyboard() {
        InputPhoneViewState.HideKeyboardCommand command = new InputPhoneViewState.HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InputPhoneView view : views) {
            view.hideKeyboard();
        }
        viewCommands.afterApply(command);
    }

    public class HideKeyboardCommand extends ViewCommand<InputPhoneView> {
        HideKeyboardCommand() {
            // The command carries no arguments, and with AddToEndSingleStrategy at most one
            // hide-keyboard command stays queued.
            super("hideKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InputPhoneView mvpView) {
            mvpView.hideKeyboard();
        }
    }


    @Override
    public void focusPhoneField() {
        InputPhoneViewState.SetInputPhoneFocusCommand command = new InputPhoneViewState.SetInputPhoneFocusCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InputPhoneView view : views) {
            view.focusPhoneField();
        }
        viewCommands.afterApply(command);
    }

    public class SetInputPhoneFocusCommand extends ViewCommand<InputPhoneView> {
        SetInputPhoneFocusCommand() {
            // As with hideKeyboard, only one focus command is kept, so repeated focusPhoneField
            // calls replay as a single focus request.
            super("setInputPhoneFocus", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InputPhoneView mvpView) {
            mvpView.focusPhoneField();
        }
    }
}
