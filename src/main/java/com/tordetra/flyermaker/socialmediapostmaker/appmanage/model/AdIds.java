package com.tordetra.flyermaker.socialmediapostmaker.appmanage.model;

/**
 * The ad unit ids of one ad network in the app config.
 */
public class AdIds {

    private String banner;
    private String interstitial;

    public String getBanner() {
        return banner;
    }

    public String getInterstitial() {
        return interstitial;
    }
}
