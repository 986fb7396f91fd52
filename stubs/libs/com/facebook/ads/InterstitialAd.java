package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Meta Audience Network's InterstitialAd (the ad service isn't rebuilt here): it loads
 * no ad, tells the listener of its load config, on the main thread, that there is none
 * (AdError.NO_FILL), and so is never loaded and never shows.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.adListener;
        loadAd();
    }

    /** Loads again with the listener of the last load config. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public static class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener adListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {

        final InterstitialAdListener adListener;

        InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
