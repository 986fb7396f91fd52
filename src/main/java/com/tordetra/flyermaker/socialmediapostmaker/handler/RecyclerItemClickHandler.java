/*
 * Turns a single tap on a RecyclerView row into an onItemClick call with the row's view and
 * adapter position. The event is never consumed, so scrolling and the rows' own touch handling
 * work as before.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on a RecyclerView row with the row's view and adapter position. */
public class RecyclerItemClickHandler implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector tapDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickHandler(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The detector returns true for the lift at the end of a single tap, but not for drags or
        // flings, so those never count as clicks.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && tapDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed or the
            // adapter is in the middle of an update.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false means the RecyclerView never intercepts, so onTouchEvent below is never
        // needed.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
