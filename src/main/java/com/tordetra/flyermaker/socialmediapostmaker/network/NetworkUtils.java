package com.tordetra.flyermaker.socialmediapostmaker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.billing.NetworkUtil;

/**
 * The app's "is the network up" checks, on the application context. Both answer at once from the
 * system's network state (no I/O), so they may run on the main thread.
 */
public class NetworkUtils {

    /** A network is connected or connecting. */
    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected();
    }

    /** A network is connected (not only connecting). */
    public static boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppMainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
