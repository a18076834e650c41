// Stand-in for com.google.android.gms.samples.vision.barcodereader.ui.camera.CameraSourcePreview
// (MobileVisionBarcodeScanner, not served by any registry here): the camera preview area. There is no
// camera here, so it is an empty frame.
package com.google.android.gms.samples.vision.barcodereader.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraSourcePreview extends FrameLayout {
    public CameraSourcePreview(Context context) {
        super(context);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
