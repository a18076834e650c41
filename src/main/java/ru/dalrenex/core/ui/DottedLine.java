/*
 * Custom view that draws a dot at the top and bottom of its bounds, joined by a vertical dotted
 * line. initPaints runs once from the constructor and builds both paints. onDraw sizes everything
 * from the current width and height. setEnabled recolors the dots through updateColor, which picks
 * one of the two colors loaded at construction.
 */
package ru.dalrenex.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ru.dalrenex.core.R;
import app.util3.PriceFormatter;

public class DottedLine extends View {
    private Paint linePaint;
    private Paint dotPaint;

    private boolean outlined = false;
    private int enabledColor;
    private int disabledColor;

    public DottedLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();

        int colorLine, pointSize, pointGap;
        colorLine = resources.getColor(R.color.LINE);

        // n1 (2dp) sets both the square stamp size and the outline stroke width; n2 (7dp) is the
        // advance between stamps, so each 2dp square is followed by a 5dp gap.
        int n1 = 2, n2 = 7;
        pointSize = PriceFormatter.dpToPx(n1);
        pointGap = PriceFormatter.dpToPx(n2);
        linePaint = new Paint();
        linePaint.setColor(colorLine);

        linePaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.addRect(0, 0, pointSize, pointSize, Path.Direction.CW);
        linePaint.setPathEffect(new PathDashPathEffect(path, pointGap, 0,
                PathDashPathEffect.Style.MORPH));

        enabledColor = ContextCompat.getColor(getContext(), R.color.ENABLED);
        disabledColor = ContextCompat.getColor(getContext(), R.color.DISABLED);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        // The dot style is chosen from outlined as it stands when initPaints runs.
        if (outlined) {
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(PriceFormatter.dpToPx(n1));
        } else {
            dotPaint.setStyle(Paint.Style.FILL);
        }
        updateColor();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void updateColor() {
        dotPaint.setColor(isEnabled() ? enabledColor : disabledColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //dot
        int n2 = 2;
        int n3 = 5;
        int n4 = 4;
        // Each dot's diameter spans the view width; outlined mode takes 2 raw pixels, not dp, off
        // the radius.
        int radius = outlined ? getWidth() / 2 - n2 : getWidth() / 2;
        int pointSize = PriceFormatter.dpToPx(n2);
        int o = getWidth() / 2;
        int oo = getWidth() / 2;
        int p = getWidth() / 2 + pointSize / 2;
        canvas.drawCircle(o, oo, radius, dotPaint);

        // w/2*2 drops a pixel for odd widths. Example: width 20px, height 200px, 2px per dp gives
        // x = 12, y running from 30 to 172, and a bottom dot centered at (10, 190).
        int m = getWidth() / 2 * 2 + PriceFormatter.dpToPx(n3);
        int h = getHeight() - (getWidth() / 2 * 2 + PriceFormatter.dpToPx(n4));
        //dotted line
        canvas.drawLine(o + pointSize / 2, m, p, h, linePaint);
        //dot
        o = getWidth() / 2;
        oo = getHeight() - getWidth() / 2;
        canvas.drawCircle(o, oo, radius, dotPaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateColor();
    }
}
