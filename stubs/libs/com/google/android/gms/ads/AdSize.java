package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize (19.x API; the ad service isn't rebuilt here).
 */
public class AdSize {

    /** Full width, height by screen size. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
