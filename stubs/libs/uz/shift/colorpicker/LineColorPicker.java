/*
 * Stand-in for LineColorPicker (uz.shift.colorpicker), which no registry serves here: only the
 * members the app calls. A row of colour cells; a touch selects the cell under the finger, marks it
 * and tells the listener.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = {Color.BLACK};
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = 0;
        invalidate();
    }

    /** Selects the cell of that colour, if the row has it. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        return colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int cell = (int) (event.getX() * colors.length / getWidth());
            selected = Math.max(0, Math.min(colors.length - 1, cell));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = i == selected ? 0 : getHeight() / 5f;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }
}
