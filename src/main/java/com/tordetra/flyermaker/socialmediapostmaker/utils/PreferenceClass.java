/*
 * Wraps one private SharedPreferences file named after the package; every instance opens that same
 * file, so a value written through one instance can be read through any other.
 */
package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file, named after the package.
 */
public class PreferenceClass {

    private final SharedPreferences preferences;

    public PreferenceClass(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefernce() {
        return preferences;
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a getInt right
        // after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
