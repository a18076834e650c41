/*
 * Applies a bitmap transformation to an animated GIF by transforming only its first frame and
 * handing the result, together with the wrapped transformation, to the drawable. The same resource
 * object is returned. The disk cache key, equality and hashing all delegate to the wrapped
 * transformation, so two instances wrapping equal transformations produce identical cache keys and
 * compare equal.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A {@link Transformation} for {@link GifDrawable}s that
 * wraps {@link Transformation}s for {@link android.graphics.Bitmap}s.
 */
public class GifDrawableTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> wrapped;

    public GifDrawableTransformation(Transformation<Bitmap> wrapped) {
        // A null transformation fails here at construction instead of later inside transform.
        this.wrapped = Preconditions.checkNotNull(wrapped);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth,
                                            int outHeight) {
        GifDrawable drawable = resource.get();

        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap firstFrame = drawable.getFirstFrame();
        Resource<Bitmap> bitmapResource =
                new BitmapResource(firstFrame, pool);
        Resource<Bitmap> transformed = wrapped.transform(context, bitmapResource,
                outWidth, outHeight);
        // Release the intermediate bitmap resource unless the transformation returned it unchanged.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformed.get();
        // The drawable receives both the transformation and its transformed first frame; the input
        // resource itself is returned, not a new one.
        drawable.setFrameTransformation(wrapped, transformedBitmap);

        return resource;
    }

    @Override
    public boolean equals(Object o) {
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
