// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// carries out router commands, in order.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
