package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;

/** Saves a setting in the app's preferences (PreferenceClass). */
public class Config {

    public static void SaveInt(String key, int value, Context context) {
        new PreferenceClass(context).putInt(key, value);
    }
}
