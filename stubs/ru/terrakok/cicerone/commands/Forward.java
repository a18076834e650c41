// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// open the screen on top.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class Forward implements Command {
    private final Screen screen;

    public Forward(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
