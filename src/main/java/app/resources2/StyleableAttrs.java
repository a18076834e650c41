/*
 * Groups fixed int arrays as public static constants in a final class with no methods, so other
 * code reads each array directly.
 */
package app.resources2;

// Attribute arrays, each named after its first attribute value
public final class StyleableAttrs {

    /**
     * The final modifier fixes only each array reference, so any caller can still overwrite
     * elements.
     */
    public static final int[] styleable7f0402f4 = new int[]{2130969332};
    /**
     * Array lengths vary from one to four, so any index must stay within that array's own length.
     */
    public static final int[] styleable01010098 = new int[]{16842904, 2130969104, 2130969194, 2130969424};
    public static final int[] styleable7f040391 = new int[]{2130969489};
    public static final int[] styleable7f04044b = new int[]{2130969675};
    public static final int[] styleable7f040076 = new int[]{2130968694, 2130968695, 2130969100, 2130969101};
    public static final int[] styleable7f040434 = new int[]{2130969652, 2130969653, 2130969654, 2130969655};
    public static final int[] styleable7f0402fa = new int[]{2130969338, 2130969611, 2130969664};
    public static final int[] styleable7f04020a = new int[]{2130969098};
}
