// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (CrystalRangeSeekbar, not
// served by any registry here): a bar with two thumbs that select a range of whole values between a
// minimum and a maximum, in steps. Configure with the chained setters, then apply(). The drawing and
// measuring steps are protected so that a subclass can change them. XML attributes are not read;
// the thumbs are drawn as round images.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private static final float NO_STEP = -1f;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float steps = NO_STEP;

    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private int pressedThumb = 0; // 0 none, 1 left, 2 right

    private final float thumbWidth;
    private final float thumbHeight;
    private final float barHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Bitmap thumbImage;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 24 * density;
        thumbHeight = 24 * density;
        barHeight = 4 * density;
        TypedArray array = context.obtainStyledAttributes(attrs, new int[0], defStyleAttr, 0);
        try {
            steps = getSteps(array);
        } finally {
            array.recycle();
        }
    }

    /** The step read from the view's attributes (none by default). */
    protected float getSteps(TypedArray typedArray) {
        // Returns no step whatever the array holds, unlike the library, whose version reads the
        // steps attribute from it; here only setSteps sets a step.
        return NO_STEP;
    }

    public CrystalRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Puts the thumbs at the start values, kept within the bounds. */
    public void apply() {
        float low = Math.min(minValue, maxValue);
        float high = Math.max(minValue, maxValue);
        selectedMin = snap(clamp(minStartValue, low, high));
        selectedMax = snap(clamp(maxStartValue, low, high));
        if (selectedMin > selectedMax) {
            float swap = selectedMin;
            selectedMin = selectedMax;
            selectedMax = swap;
        }
        invalidate();
    }

    public Number getSelectedMinValue() {
        return (long) Math.round(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return (long) Math.round(selectedMax);
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    protected float getThumbWidth() {
        return thumbWidth;
    }

    protected float getThumbHeight() {
        return thumbHeight;
    }

    protected float getBarHeight() {
        return barHeight;
    }

    protected float getBarPadding() {
        return getThumbWidth() * 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(getThumbWidth() * 8) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getMeasureSpecHeight(heightMeasureSpec));
    }

    /** The height the bar asks for, within the parent's spec. */
    protected int getMeasureSpecHeight(int heightMeasureSpec) {
        int desired = Math.round(getThumbHeight());
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return MeasureSpec.getSize(heightMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            return Math.min(desired, MeasureSpec.getSize(heightMeasureSpec));
        }
        return desired;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = getBarPadding();
        rect.set(padding, (getThumbHeight() - getBarHeight()) * 0.5f,
                getWidth() - padding, (getThumbHeight() + getBarHeight()) * 0.5f);
        paint.setColor(Color.GRAY);
        drawBar(canvas, paint, rect);

        rect.left = positionOf(selectedMin);
        rect.right = positionOf(selectedMax);
        paint.setColor(Color.BLACK);
        drawHighlightBar(canvas, paint, rect);

        Bitmap image = thumbImage();
        rect.set(positionOf(selectedMin) - getThumbWidth() * 0.5f, 0f,
                positionOf(selectedMin) + getThumbWidth() * 0.5f, getThumbHeight());
        drawLeftThumbWithImage(canvas, paint, rect, image);
        rect.set(positionOf(selectedMax) - getThumbWidth() * 0.5f, 0f,
                positionOf(selectedMax) + getThumbWidth() * 0.5f, getThumbHeight());
        drawRightThumbWithImage(canvas, paint, rect, image);
    }

    protected void drawBar(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRoundRect(rect, rect.height() * 0.5f, rect.height() * 0.5f, paint);
    }

    protected void drawHighlightBar(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRoundRect(rect, rect.height() * 0.5f, rect.height() * 0.5f, paint);
    }

    protected void drawLeftThumbWithImage(Canvas canvas, Paint paint, RectF rect, Bitmap image) {
        canvas.drawBitmap(image, rect.left, rect.top, paint);
    }

    protected void drawRightThumbWithImage(Canvas canvas, Paint paint, RectF rect, Bitmap image) {
        canvas.drawBitmap(image, rect.left, rect.top, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - positionOf(selectedMin));
                float toRight = Math.abs(event.getX() - positionOf(selectedMax));
                // With both thumbs in one place, a touch left of them takes the left one.
                pressedThumb = toLeft < toRight || (toLeft == toRight && event.getX() < positionOf(selectedMin)) ? 1 : 2;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != 0) {
                    moveTo(event.getX());
                    pressedThumb = 0;
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = snap(valueAt(x));
        if (pressedThumb == 1) {
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == 2) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }

    private float positionOf(float value) {
        float padding = getBarPadding();
        float span = maxValue - minValue;
        float fraction = span == 0f ? 0f : (value - minValue) / span;
        return padding + fraction * (getWidth() - 2 * padding);
    }

    private float valueAt(float x) {
        float padding = getBarPadding();
        float usable = getWidth() - 2 * padding;
        float fraction = usable <= 0f ? 0f : clamp((x - padding) / usable, 0f, 1f);
        return minValue + fraction * (maxValue - minValue);
    }

    private float snap(float value) {
        if (steps <= 0f) {
            return value;
        }
        return clamp(minValue + Math.round((value - minValue) / steps) * steps,
                Math.min(minValue, maxValue), Math.max(minValue, maxValue));
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private Bitmap thumbImage() {
        int width = Math.max(1, Math.round(getThumbWidth()));
        int height = Math.max(1, Math.round(getThumbHeight()));
        if (thumbImage == null || thumbImage.getWidth() != width || thumbImage.getHeight() != height) {
            thumbImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            thumbPaint.setColor(Color.DKGRAY);
            new Canvas(thumbImage).drawOval(new RectF(0f, 0f, width, height), thumbPaint);
        }
        return thumbImage;
    }
}
