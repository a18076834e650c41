package app.glide;

import t1.b_2;

/**
 * A resource wrapping {@link GifDrawable}s.
 */
public class GifDrawableResource extends b_2<GifDrawable> {

    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public void a() {
        // Only the first frame is prepared ahead of drawing.
        a.getFirstFrame().prepareToDraw();
    }

    @Override
    public void b() {
        // The drawable is stopped before recycle() is called.
        a.stop();
        a.recycle();
    }

    @Override
    public Class<GifDrawable> c() {
        return GifDrawable.class;
    }

    @Override
    public int getSize() {
        // Size is reported by the drawable itself.
        return a.getSize();
    }
}
