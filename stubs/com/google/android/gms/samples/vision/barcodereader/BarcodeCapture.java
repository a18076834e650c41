// Stand-in for com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
// (MobileVisionBarcodeScanner, not served by any registry here): the scanning fragment. There is no
// camera here (retrieveCamera gives null); a test hands a scanned value in with onScannedForTest,
// which reaches the retriever's onRetrieved unless scanning is paused or stopped. Its view is a
// CameraSourcePreview whose id is the app's R.id.preview, looked up by name.
package com.google.android.gms.samples.vision.barcodereader;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.samples.vision.barcodereader.ui.camera.CameraSourcePreview;
import com.google.android.gms.vision.barcode.Barcode;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {
    private BarcodeRetriever retriever;
    private boolean paused;
    private boolean stopped;
    private boolean showFlash;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CameraSourcePreview preview = new CameraSourcePreview(inflater.getContext());
        int id = inflater.getContext().getResources()
                .getIdentifier("preview", "id", inflater.getContext().getPackageName());
        if (id != 0) {
            preview.setId(id);
        }
        return preview;
    }

    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    public BarcodeCapture setShowFlash(boolean showFlash) {
        this.showFlash = showFlash;
        return this;
    }

    /** Restarts scanning with the current settings. */
    public void refresh(boolean immediately) {
        stopped = false;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stopScanning() {
        stopped = true;
    }

    /** The camera in use, or null when none is open (always, here). */
    public Camera retrieveCamera() {
        return null;
    }

    /** Stand-in only: whether the flash is asked for. */
    public boolean isShowFlash() {
        return showFlash;
    }

    /** Stand-in only: a code with this value is scanned. Returns false when it is not delivered. */
    public boolean onScannedForTest(String value) {
        if (retriever == null || paused || stopped) {
            return false;
        }
        retriever.onRetrieved(new Barcode(Barcode.QR_CODE, value));
        return true;
    }
}
