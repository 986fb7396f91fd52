package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;

import java.io.File;

/** Where the app keeps the fonts it downloads for templates; text helpers of the lists. */
public class Configure {

    public static File GetFontDir(Context context) {
        File dir = new File(context.getFilesDir(), "font");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
