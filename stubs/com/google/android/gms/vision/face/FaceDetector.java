// Stand-in for com.google.android.gms.vision.face.FaceDetector (play-services-vision, not served by
// any registry here). There is no vision model here: the detector finds faces the plain way, as
// skin-coloured regions (the YCbCr skin range) of about a face's proportions, which is enough for a
// portrait on a plain background; a photo without such a region gives no face.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayDeque;

public class FaceDetector {
    private static final int STEP = 4;

    private final boolean trackingEnabled;
    private boolean released;

    private FaceDetector(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isOperational() {
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        if (released) {
            throw new IllegalStateException("Detector released");
        }
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth() / STEP, h = bitmap.getHeight() / STEP;
        boolean[] skin = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                skin[y * w + x] = isSkin(bitmap.getPixel(x * STEP, y * STEP));
            }
        }
        SparseArray<Face> faces = new SparseArray<>();
        boolean[] seen = new boolean[w * h];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) continue;
            // one connected skin region: its size and bounds
            int count = 0, left = w, top = h, right = 0, bottom = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            seen[start] = true;
            while (!queue.isEmpty()) {
                int i = queue.poll(), x = i % w, y = i / w;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int bw = right - left + 1, bh = bottom - top + 1;
            float ratio = bw / (float) bh;
            // big enough, about a face's proportions and mostly filled, as an oval is
            if (count * 50 >= w * h && ratio > 0.5f && ratio < 1.5f && count >= bw * bh / 2) {
                faces.append(faces.size(), new Face(faces.size(), new PointF(left * STEP, top * STEP), bw * STEP, bh * STEP));
            }
        }
        return faces;
    }

    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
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
