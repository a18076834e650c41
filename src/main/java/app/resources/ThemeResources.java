/*
 * Holds one int resource id constant, themeStyle, for use from code.
 */
package app.resources;

public final class ThemeResources {
    public static final int themeStyle = 2131952499;
}
