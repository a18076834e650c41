// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// close the current screen.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
