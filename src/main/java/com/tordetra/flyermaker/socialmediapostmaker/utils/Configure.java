package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;

import java.io.File;

/** Where the app keeps the fonts it downloads for templates; titles' capitals. */
public class Configure {

    public static File GetFontDir(Context context) {
        File dir = new File(context.getFilesDir(), "font");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** text with its first letter in upper case (a section's title). */
    public static String capitalize(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
