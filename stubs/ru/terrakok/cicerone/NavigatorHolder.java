// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// where the screen that is in front sets its navigator (onResume) and takes it away (onPause).
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
