/*
 * Hands the given view model to the activity as its presenter, nothing more.
 */
package app.permission;

import ru.lorririx.volga.ui.root.RootActivity;

public final class RootNavigator {

    public static void openScreen(RootActivity activity, RootViewModel viewModel) {
        activity.setPresenter(viewModel);
    }
}
