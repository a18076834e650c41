// Stand-in for com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic
// (MobileVisionBarcodeScanner, not served by any registry here): the overlay of one found code.
package com.google.android.gms.samples.vision.barcodereader;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphic {
    private final Barcode barcode;

    public BarcodeGraphic(Barcode barcode) {
        this.barcode = barcode;
    }

    public Barcode getBarcode() {
        return barcode;
    }
}
