/*
 * Draws up to two guide lines across the view: a vertical one at half its width while midX is set,
 * and a horizontal one at half its height while midY is set. All three setters store both flags
 * through setCenterLines, which calls invalidate so that onDraw runs again with the new state. The
 * paint keeps one colour and a stroke two density-independent pixels wide.
 */
package com.tordetra.flyermaker.socialmediapostmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide lines over the canvas: a vertical line through the centre when a layer's centre is on the
 * canvas's vertical middle, a horizontal one for the horizontal middle.
 */
public class GridLine extends View {
    private final Paint paint = new Paint();
    private boolean midX;
    private boolean midY;

    public GridLine(Context context) {
        this(context, null);
    }

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff00aaff"));
        // The stroke is 2 dp in pixels, e.g. 4 px on a screen of density 2.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCenterLines(boolean midX, boolean midY) {
        this.midX = midX;
        this.midY = midY;
        // Without invalidate the new flags would show only at the next unrelated redraw.
        invalidate();
    }

    public void setMidLinesVisible(boolean midX, boolean midY) {
        setCenterLines(midX, midY);
    }

    public void showGuideLines(boolean midX, boolean midY) {
        setCenterLines(midX, midY);
    }

    public boolean isMidX() {
        return midX;
    }

    public boolean isMidY() {
        return midY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Halving as float keeps the line centred on odd sizes, e.g. 50.5 for a width of 101, not
        // 50.
        if (midX) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (midY) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
