// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// go back to the screen (null: to the root).
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class BackTo implements Command {
    private final Screen screen;

    public BackTo(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
