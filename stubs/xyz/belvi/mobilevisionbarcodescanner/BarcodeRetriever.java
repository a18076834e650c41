// Stand-in for xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever (MobileVisionBarcodeScanner,
// not served by any registry here): the callbacks of BarcodeCapture, as the app implements them.
package xyz.belvi.mobilevisionbarcodescanner;

import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public interface BarcodeRetriever {
    void onRetrieved(Barcode barcode);

    void onRetrievedMultiple(Barcode closetToClick, List<BarcodeGraphic> barcodeGraphics);

    void onRetrievedFailed(String reason);

    void onPermissionRequestDenied();
}
