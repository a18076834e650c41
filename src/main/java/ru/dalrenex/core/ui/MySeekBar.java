/*
 * Range seek bar from the Crystal library that keeps a step of 1, reshapes the bar and thumbs, and
 * writes the selected minimum and maximum as labels under the thumbs. Labels read as hours with
 * ":00" after setItTime(true), otherwise with a ruble sign. The left-thumb draw records its
 * label's start in minTextX, and the right-thumb draw reads that field to avoid overlapping the
 * min label.
 */
package ru.dalrenex.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import ru.dalrenex.core.R;
import app.util3.PriceFormatter;

public class MySeekBar extends com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar {
    private Paint textPaint;
    private float minTextX, maxTextX;
    private boolean timeMode;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSteps(1.0F);
        initPaints();
    }

    private void initPaints() {
        int sp = 18;
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(PriceFormatter.dpToPx(sp));
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.FONT_REGULAR);
        textPaint.setTypeface(typeface);
        setSteps(1.0F);

    }

    private String getMaxValueSting() {
        if (timeMode) {
            return (getSelectedMaxValue() + ":00");
        }
        return (getSelectedMaxValue() + " ₽");
    }

    private String getMinValueSting() {
        if (timeMode) {
            return (getSelectedMinValue() + ":00");
        }
        return (getSelectedMinValue() + " ₽");
    }

    @Override
    protected float getSteps(TypedArray ignored) {
        return 1;
    }


    @Override
    protected void drawBar(Canvas canvas, Paint paint, RectF rect) {
        // The base bar is barHeight/2 thick and the highlight bar is barHeight thick, both
        // centered on thumbHeight/2, so the selected range looks twice as thick.
        rect.top = (getThumbHeight() - getBarHeight() / 2.0f) * 0.5f;
        rect.bottom = (getThumbHeight() + getBarHeight() / 2.0f) * 0.5f;
        super.drawBar(canvas, paint, rect);
    }

    @Override
    protected void drawHighlightBar(Canvas canvas, Paint paint, RectF rect) {
        rect.top = (getThumbHeight() - getBarHeight()) * 0.5f;
        rect.bottom = (getThumbHeight() + getBarHeight()) * 0.5f;

        super.drawHighlightBar(canvas, paint, rect);
    }


    @Override
    protected int getMeasureSpecHeight(int i) {
        // Example: a 40px thumb at 2px per dp wants 120px; an AT_MOST or EXACTLY size of 100
        // yields 100, while UNSPECIFIED yields 120.
        int desired = Math.round(getThumbHeight() + PriceFormatter.dpToPx(40));
        int mode = View.MeasureSpec.getMode(i);
        return (mode != MeasureSpec.UNSPECIFIED) ? Math.min(desired, View.MeasureSpec.getSize(i)) : desired;
    }

    @Override
    protected void drawLeftThumbWithImage(Canvas canvas, Paint paint, RectF rect, Bitmap bitmap) {
        // The label baseline sits 30 raw pixels below the thumb's bottom.
        rect.top = PriceFormatter.dpToPx(6);
        super.drawLeftThumbWithImage(canvas, paint, rect, bitmap);
        float min = textPaint.measureText(getMinValueSting());
        // Kept for drawRightThumbWithImage, which places the max label relative to the min label.
        minTextX = rect.centerX() - (min / 2);
        int border = 30;
        canvas.drawText(getMinValueSting(), minTextX, rect.bottom + border, textPaint);
    }

    @Override
    protected void drawRightThumbWithImage(Canvas canvas, Paint paint, RectF rect, Bitmap bitmap) {
        rect.top = PriceFormatter.dpToPx(6);
        super.drawRightThumbWithImage(canvas, paint, rect, bitmap);

        float max = textPaint.measureText(getMaxValueSting());
        maxTextX = rect.centerX() - (max / 2);
        // Uses the full label width, so centering needs half a label width of clearance past the
        // min label's right edge.
        float maxTextLeft = rect.centerX() - max;

        float min = textPaint.measureText(getMinValueSting());
        float minTextRight = minTextX + min;
        int border = 30;
        int dp = 10;
        // Draw the max label beside the min label when the two would overlap
        if (maxTextLeft > minTextRight) {
            canvas.drawText(getMaxValueSting(), maxTextX, rect.bottom + border, textPaint);
        } else if (!getSelectedMaxValue()
                .equals(getSelectedMinValue()))
            canvas.drawText(getMaxValueSting(),
                    minTextX + min + PriceFormatter.dpToPx(dp),
                    rect.bottom + border,
                    textPaint);
    }

    /**
     * Changes only the label format, seen from the next draw.
     */
    public void setItTime(boolean itTime) {
        timeMode = itTime;
    }


}
