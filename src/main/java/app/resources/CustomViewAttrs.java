/*
 * Index constants paired with resource id arrays: first and second index into the two-entry
 * styleableIds, and third through ninth index into the seven-entry arrayIds.
 */
package app.resources;

public final class CustomViewAttrs {
    public static final int first = 0;
    public static final int second = 1;
    public static final int third = 0;
    public static final int fourth = 1;
    public static final int fifth = 2;
    public static final int sixth = 3;
    public static final int seventh = 4;
    public static final int eighth = 5;
    public static final int ninth = 6;
    public static final int[] styleableIds = {2130969097, 2130969490};
    public static final int[] arrayIds = {16842931, 2130969114, 2130969115, 2130969116, 2130969161, 2130969173, 2130969174};
}
