/*
 * Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), which no registry serves here: only the
 * members the app calls. show() lays a dimmed overlay with the title over the activity; a tap on
 * it removes it and tells the DismissListener (onDismiss).
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.DismissListener;

public class FancyShowCaseView {
    private final Activity activity;
    /**
     * Stored but never read, so this stub draws no spotlight around the view given to focusOn,
     * unlike the library, whose overlay highlights that view.
     */
    private final View focusView;
    private final String title;
    private final DismissListener dismissListener;
    private FrameLayout overlay;

    private FancyShowCaseView(Builder builder) {
        activity = builder.activity;
        focusView = builder.focusView;
        title = builder.title;
        dismissListener = builder.dismissListener;
    }

    public void show() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(170, 0, 0, 0));
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        overlay.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
            }
        });
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title = "";
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
