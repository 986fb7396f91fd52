package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Meta Audience Network's AudienceNetworkAds (the ad service isn't rebuilt here):
 * starting it does nothing.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
