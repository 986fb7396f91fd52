/*
 * Makes a button repeat its action while it is held. ACTION_DOWN fires the click at once and posts
 * repeat on a main-thread Handler; repeat fires again and re-posts itself until ACTION_UP or
 * ACTION_CANCEL removes it. touchedView carries the pressed view into repeat.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;

/**
 * Runs the click action once on press, again after initialInterval ms and then every
 * repeatInterval ms while the button is held; on release the centre guides are hidden.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int repeatInterval;
    private final GridLine gridLine;
    private final View.OnClickListener clickListener;
    private View touchedView;
    /**
     * Because it re-posts itself after each click, the runnable keeps going every repeatInterval
     * ms. Only removeCallbacks stops it.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            clickListener.onClick(touchedView);
            handler.postDelayed(this, repeatInterval);
        }
    };

    public RepeatTouchListener(int initialInterval, int repeatInterval, GridLine gridLine, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.repeatInterval = repeatInterval;
        this.gridLine = gridLine;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = view;
                // Any pending run is cleared first, so a fresh press cannot start a second loop.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialInterval);
                // The pressed state is set by hand because this listener consumes the events, so
                // the view's own handling never sees the press.
                view.setPressed(true);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the matching ACTION_UP or ACTION_CANCEL
                // also reaches this listener and stops the loop.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                if (gridLine != null) {
                    gridLine.setCenterLines(false, false);
                }
                return true;
            default:
                return false;
        }
    }
}
