// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// a place to go, known by its key (by default the class name).
package ru.terrakok.cicerone;

public abstract class Screen {
    protected String screenKey = getClass().getCanonicalName();

    public String getScreenKey() {
        return screenKey;
    }
}
