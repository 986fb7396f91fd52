package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Meta Audience Network's banner AdView (the ad service isn't rebuilt here): it loads
 * no ad and tells the listener of its load config, on the main thread, that there is none
 * (AdError.NO_FILL). It stays empty.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.adListener != null) {
                config.adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public static class AdViewLoadConfigBuilder {

        private AdListener adListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public static class AdViewLoadConfig {

        final AdListener adListener;

        AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }
}
