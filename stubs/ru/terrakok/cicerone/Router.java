// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// the navigation calls the presenters make, as commands for the navigator.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class Router extends BaseRouter {

    /** Opens screen on top of the current one. */
    public void navigateTo(Screen screen) {
        executeCommands(new Forward(screen));
    }

    /** Clears the chain and makes screen its only one. */
    public void newRootScreen(Screen screen) {
        executeCommands(new BackTo(null), new Replace(screen));
    }

    /** Replaces the current screen. */
    public void replaceScreen(Screen screen) {
        executeCommands(new Replace(screen));
    }

    /** Goes back to screen, or to the root when screen is null or not in the chain. */
    public void backTo(Screen screen) {
        executeCommands(new BackTo(screen));
    }

    /** Clears the chain and leaves it (the host closes). */
    public void finishChain() {
        executeCommands(new BackTo(null), new Back());
    }

    /** Closes the current screen. */
    public void exit() {
        executeCommands(new Back());
    }
}
