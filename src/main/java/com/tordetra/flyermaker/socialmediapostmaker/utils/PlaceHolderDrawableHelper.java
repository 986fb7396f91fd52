package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Solid placeholders for grid cells whose image is still loading, one colour after another. */
public class PlaceHolderDrawableHelper {

    private static final int[] COLORS = {0xFFB0BEC5, 0xFFCFD8DC, 0xFF90A4AE, 0xFFD7CCC8, 0xFFBCAAA4};

    public static Drawable getBackgroundDrawable(int position) {
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
