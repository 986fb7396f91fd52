package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;

import java.io.File;

/** Where the app keeps the fonts it downloads for templates. */
public class Configure {

    public static File GetFontDir(Context context) {
        File dir = new File(context.getFilesDir(), "font");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
