// Stand-in for com.google.android.gms.vision.barcode.Barcode (play-services-vision, not served by any
// registry here): a decoded code, with its value in the public fields as in the real class.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode() {
    }

    /** Stand-in only: a code of the given format whose raw and display values are both value. */
    public Barcode(int format, String value) {
        this.format = format;
        this.rawValue = value;
        this.displayValue = value;
    }
}
