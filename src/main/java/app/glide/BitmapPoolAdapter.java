/*
 * Lets GifDecoder take bitmaps from Glide's BitmapPool and byte and int arrays from an ArrayPool,
 * returning them to the same pools on release. The ArrayPool may be null. In that case the obtain
 * methods allocate new arrays, and the release methods drop the arrays. Bitmaps always go through
 * the BitmapPool.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.gifdecoder.GifDecoder;

public final class BitmapPoolAdapter implements GifDecoder.BitmapProvider {
    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // getDirty may hand back a reused bitmap whose pixels still hold old content.
        return bitmapPool.getDirty(width, height, config);
    }

    @Override
    public int[] obtainIntArray(int bytes) {
        if (arrayPool == null) {
            return new int[bytes];
        }

        return arrayPool.get(bytes, int[].class);
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public void release(byte[] bytes) {
        if (arrayPool == null) {
            return;
        }

        arrayPool.put(bytes);
    }

    @Override
    public byte[] obtainByteArray(int bytes) {
        if (arrayPool == null) {
            return new byte[bytes];
        }

        return arrayPool.get(bytes, byte[].class);
    }

    @Override
    public void release(int[] bytes) {
        if (arrayPool == null) {
            return;
        }

        arrayPool.put(bytes);
    }
}
