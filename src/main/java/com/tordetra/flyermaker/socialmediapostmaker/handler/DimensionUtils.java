package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.content.Context;

/** Sizes in pixels for the screen's density. */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
