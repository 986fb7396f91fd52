/*
 * Shrinks the drawn text size until the text fits the view's content box. maxTextSize comes from
 * the size set in the constructor and from every setTextSize call. fit() binary-searches between
 * minTextSize and that maximum, and runs after any change to the size, the text, the minimum or
 * the maximum. It applies its result through the superclass setter, so the size the user set
 * survives as the upper bound.
 */
package com.tordetra.flyermaker.socialmediapostmaker.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text fills its box: the text is drawn at the largest size, between the
 * minimum and the size last set, at which every line fits the width and all lines fit the height.
 */
public class ResizeTextView extends AppCompatTextView {
    private float maxTextSize;
    private float minTextSize = 10;
    /**
     * Set while fit applies its size, so that any callback this triggers cannot start fit again.
     */
    private boolean fitting;

    public ResizeTextView(Context context) {
        this(context, null);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        fit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converted to pixels to match getTextSize and the search, e.g. 20 sp at a font scale of 2
        // is 40 px.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Nothing is fitted until layout gives a positive content box, nor without a positive
        // maximum.
        if (fitting || width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        // If the minimum is above the maximum, the maximum becomes the floor, so the range never
        // inverts.
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        // The search halves the range until it is at most half a pixel wide; a range of 10 to 40
        // px takes six steps. low only ever moves to a size that fit, or stays at the floor.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding()).build();
            boolean wordsFit = true;
            for (int i = 0; i < layout.getLineCount(); i++) {
                int end = layout.getLineEnd(i);
                // A line that ends inside the text right after a non-whitespace character means a
                // word was split. That size is rejected even when the height fits.
                if (end > 0 && end < text.length() && !Character.isWhitespace(text.charAt(end - 1))) {
                    wordsFit = false;
                }
            }
            if (layout.getHeight() <= height && wordsFit) {
                low = mid;
            } else {
                high = mid;
            }
        }
        fitting = true;
        // low is in pixels and is applied even when no tested size fit, so text can overflow at
        // the floor.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        fitting = false;
    }
}
