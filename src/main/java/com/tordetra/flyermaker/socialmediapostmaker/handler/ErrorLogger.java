package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crash log of the app: writes the error to logcat and reports it to Crashlytics.
 */
public class ErrorLogger {

    public static void log(Throwable e, String message) {
        Log.e("ErrorLogger", message, e);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        crashlytics.recordException(e);
    }
}
