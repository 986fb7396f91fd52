/*
 * Static connectivity helpers: a check on the active network, and registration of a receiver for
 * the platform's connectivity-change broadcast. register and unregister must be paired with the
 * same receiver, since unregistering one that is not registered throws IllegalArgumentException.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;

public class NetworkUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) AppMainApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public static void registerNetworkReceiver(Context context, BroadcastReceiver networkReceiver) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    public static void unregisterNetworkReceiver(Context context, BroadcastReceiver networkReceiver) {
        context.unregisterReceiver(networkReceiver);
    }
}
