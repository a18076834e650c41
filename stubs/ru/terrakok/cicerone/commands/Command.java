// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// a navigation step.
package ru.terrakok.cicerone.commands;

public interface Command {
}
