package app.glide;

import android.graphics.Bitmap;

import m1.b_2;
import m1.e_2;

/**
 * Bitmaps always go through bitmapPool; int and byte arrays use arrayPool only when it is present.
 */
public final class BitmapPoolAdapter implements i1.a_2.a_3 {
    private final e_2 bitmapPool;
    private final b_2 arrayPool;

    public BitmapPoolAdapter(e_2 bitmapPool, b_2 arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap a(int width, int height, Bitmap.Config config) {
        return bitmapPool.e(width, height, config);
    }

    @Override
    public int[] b(int bytes) {
        // With no array pool, arrays are allocated fresh here and releases are silently dropped.
        if (arrayPool == null) {
            return new int[bytes];
        }

        return arrayPool.e(bytes, int[].class);
    }

    @Override
    public void c(Bitmap bitmap) {
        bitmapPool.c(bitmap);
    }

    @Override
    public void d(byte[] bytes) {
        if (arrayPool == null) {
            return;
        }

        arrayPool.d(bytes);
    }

    @Override
    public byte[] e(int bytes) {
        if (arrayPool == null) {
            return new byte[bytes];
        }

        return arrayPool.e(bytes, byte[].class);
    }

    @Override
    public void f(int[] bytes) {
        if (arrayPool == null) {
            return;
        }

        arrayPool.d(bytes);
    }
}
