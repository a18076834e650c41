// Stand-in for com.google.android.gms.vision.face.FaceDetector (play-services-vision, not served by
// any registry here). There is no vision model here, so the detector is never operational and finds
// nothing; callers then fall back to another detector, as they do on a device without the model.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private final boolean trackingEnabled;
    private boolean released;

    private FaceDetector(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isOperational() {
        return false;
    }

    public SparseArray<Face> detect(Frame frame) {
        if (released) {
            throw new IllegalStateException("Detector released");
        }
        return new SparseArray<>();
    }

    public void release() {
        released = true;
    }

    public static class Builder {
        private final Context context;
        private boolean trackingEnabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrackingEnabled(boolean enabled) {
            this.trackingEnabled = enabled;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(trackingEnabled);
        }
    }
}
