package com.facebook.ads;

/**
 * Stand-in for Meta Audience Network's AdSize (the ad service isn't rebuilt here).
 */
public class AdSize {

    /** Full width, 50dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
