/*
 * One listener handles a sticker's whole press, and the gesture detector sees every event first,
 * even while dragging is disabled, so double taps still work then. A down event records the raw
 * pointer position. Each move shifts the view by the raw change since the previous event, reports
 * the drag and sorts the view's centre against the parent's. Raw coordinates are needed because
 * the view moves under the finger, so coordinates relative to the view would shift with it. Up or
 * cancel ends the drag and, only after a real move, calls onTouchMoveUpClick.
 */
package com.tordetra.flyermaker.socialmediapostmaker.sticker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Body touch of a text sticker: feeds the gesture detector (double tap), drags the view with the
 * finger, selects it (border shown) on press and on release, and reports the drag and whether
 * its centre sits on the parent's centre lines.
 */
public class StickerTouchHelper implements View.OnTouchListener {
    /** How close, in pixels, a centre must be to the parent's centre to count as on it. */
    private static final float MID_TOLERANCE = 2;
    /**
     * When false, onTouch still feeds the gesture detector and consumes the event, but the view
     * neither moves nor reports.
     */
    private boolean enabled = true;
    private TouchCallback callback;
    private GestureDetector gestureDetector;
    /**
     * Screen coordinates of the last event that moved the view.
     */
    private float lastRawX, lastRawY;
    /**
     * Becomes true only on a move with a non-zero change since the down event, and tells a drag
     * apart from a plain tap on release.
     */
    private boolean moved;

    public interface TouchCallback {
        void onDragStart(View view, MotionEvent event);

        void onDragMove(View view, MotionEvent event);

        void onDragEnd(View view, MotionEvent event);

        void onTouchMoveUpClick(View view);

        void onMidX(View view);

        void onMidY(View view);

        void onMidXY(View view);

        void onXY(View view);
    }

    public StickerTouchHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public StickerTouchHelper setCallback(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns the OnTouchListener type rather than this helper, so it must come last in a call
     * chain.
     */
    public View.OnTouchListener setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true here still consumes the event, so the parent gets no touch on a disabled
        // sticker.
        if (!enabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Reset on each press, so a tap after an earlier drag is not treated as a move.
                moved = false;
                select(view);
                if (callback != null) callback.onDragStart(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                // Moves with no change are skipped entirely, so they neither set moved nor fire
                // callbacks.
                if (dx == 0 && dy == 0) {
                    break;
                }
                // Updated only after a real change. For example, a down at (100,200) and then a
                // move at (110,195) give dx=10 and dy=-5, so the view moves 10 right and 5 up.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                view.setX(view.getX() + dx);
                view.setY(view.getY() + dy);
                moved = true;
                if (callback != null) {
                    callback.onDragMove(view, event);
                    // Runs only inside the callback check, because reportCentre calls the callback
                    // without testing it for null.
                    reportCentre(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Selects again on release, so the border shows after a drag as well as a tap.
                select(view);
                if (callback != null) {
                    callback.onDragEnd(view, event);
                    if (moved) callback.onTouchMoveUpClick(view);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static void select(View view) {
        if (view instanceof StickerTextView) {
            ((StickerTextView) view).setBorderVisibility(true);
        }
    }

    private void reportCentre(View view) {
        // A view with no parent, such as one already removed, gets no centre report.
        View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // For example, with a parent 1000 wide and a view 200 wide at x=399, the centre is 499 and
        // |499-500|=1, within 2, so midX is true; at x=397 the difference is 3, so it is false.
        boolean midX = Math.abs(view.getX() + view.getWidth() / 2f - parent.getWidth() / 2f) <= MID_TOLERANCE;
        boolean midY = Math.abs(view.getY() + view.getHeight() / 2f - parent.getHeight() / 2f) <= MID_TOLERANCE;
        // Each reported move fires exactly one of the four callbacks, with onMidXY taking priority
        // over the single-axis ones.
        if (midX && midY) {
            callback.onMidXY(view);
        } else if (midX) {
            callback.onMidX(view);
        } else if (midY) {
            callback.onMidY(view);
        } else {
            callback.onXY(view);
        }
    }
}
