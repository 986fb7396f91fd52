package com.tordetra.flyermaker.socialmediapostmaker.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Host part (not app code): what a device holds before the app runs and Robolectric does not. Its
 * public DCIM folder lies inside the external storage root (FileProvider's external-path shares
 * the saved designs from there), and the connectivity broadcast is sticky, so a receiver of
 * CONNECTIVITY_ACTION is handed it as soon as it registers. Robolectric resets both for each test:
 * the launcher and the tests call prepare first.
 */
public final class Device {

    private Device() {
    }

    public static void prepare(Context context) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
