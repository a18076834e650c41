package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import e2.j_2;
import l1.c_2;
import m1.e_2;

/**
 * A {@link j1.f_2} for {@link GifDrawable}s that
 * wraps {@link j1.f_2}s for {@link android.graphics.Bitmap}s.
 */
public class GifDrawableTransformation implements j1.f_2<GifDrawable> {

    private final j1.f_2<Bitmap> wrapped;

    public GifDrawableTransformation(j1.f_2<Bitmap> wrapped) {
        // The bitmap transformation is applied to GIF frames through this wrapped instance.
        this.wrapped = j_2.d(wrapped);
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // Only the wrapped digest is written, so the cache key equals that of the bitmap
        // transformation alone.
        wrapped.a(messageDigest);
    }

    @Override
    public c_2<GifDrawable> b(Context context, c_2<GifDrawable> resource, int outWidth,
                                            int outHeight) {
        GifDrawable drawable = resource.get();

        e_2 pool = Glide.c(context).f();
        // The first frame is transformed as a stand-alone bitmap resource backed by Glide's pool.
        Bitmap firstFrame = drawable.getFirstFrame();
        c_2<Bitmap> bitmapResource =
                new BitmapResource(firstFrame, pool);
        c_2<Bitmap> transformed = wrapped.b(context, bitmapResource,
                outWidth, outHeight);
        // Release the intermediate bitmap resource unless the transformation returned it unchanged.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.b();
        }

        Bitmap transformedBitmap = transformed.get();
        // The drawable keeps both the transformation and its first-frame result.
        drawable.setFrameTransformation(wrapped, transformedBitmap);

        // The same resource is returned; the drawable is changed in place.
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both go only through wrapped, so they stay consistent.
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return wrapped.equals(other.wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

}
