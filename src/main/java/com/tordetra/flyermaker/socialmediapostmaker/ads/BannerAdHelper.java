/*
 * Fills a banner slot with an ad chosen by the ads type in the shared app config: AdMob, Facebook,
 * or a house ad picked at random from the config's custom list. Callers invoke loadBanner, which
 * picks the network, or hides the slot when there is no config or no network. A failed AdMob or
 * Facebook load falls back to the house banner, which replaces whatever the slot holds. Every
 * method reads AppInfoHolder.appInfo, so it must be filled before loading.
 */
package com.tordetra.flyermaker.socialmediapostmaker.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.Custom;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;

import java.util.Random;

public class BannerAdHelper {
    /**
     * Used to inflate views, resolve theme attributes and start the store activity.
     */
    Context context;
    /**
     * The slot that every banner is added to, and the view that hideBanner collapses.
     */
    RelativeLayout adLayout;

    RelativeLayout container;

    public BannerAdHelper(Context context, RelativeLayout container, RelativeLayout layout) {
        this.context = context;
        this.adLayout = layout;
        this.container = container;
    }

    /**
     * Takes the first AdMob id entry, so getAdmobAdsId must be non-empty. The view is added before
     * loading so it shows once filled; a load error swaps in the house banner.
     */
    public void loadAdmobBanner() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppInfoHolder.appInfo.getAdmobAdsId().get(0).getBanner());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadCustomBanner();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adLayout.addView(adView, layoutParams);
        adView.loadAd(adRequest);
    }

    /**
     * With a config holding a non-empty custom list, builds a house banner from one random entry.
     * With a null config or list the slot is hidden, while an empty list leaves the slot as it is.
     */
    public void loadCustomBanner() {
        if (AppInfoHolder.appInfo != null && AppInfoHolder.appInfo.getCustom() != null) {
            if (AppInfoHolder.appInfo.getCustom().size() > 0) {
                // nextInt(size) yields 0 to size-1, so 3 entries give index 0, 1 or 2; the size
                // check above keeps nextInt from getting 0, which it rejects.
                int randomIndex = new Random().nextInt(AppInfoHolder.appInfo.getCustom().size());
                final Custom custom = AppInfoHolder.appInfo.getCustom().get(randomIndex);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customBannerView = layoutInflater.inflate(R.layout.custom_banner_ad, null);
                ImageView iconImage = customBannerView.findViewById(R.id.img_icon);

                // Joins the two base strings and the icon name directly, with no separator added
                // here.
                Glide.with(AppMainApplication.getInstance()).load(AppMainApplication.imageUrl + AppMainApplication.adUrl + custom.getIcon()).into(iconImage);

                TextView txtAppName = customBannerView.findViewById(R.id.txtappname);
                txtAppName.setText(custom.getTitle());
                TextView txtDesc = customBannerView.findViewById(R.id.txtdescription);
                txtDesc.setText(custom.getBodyText());
                Button btnInstall = customBannerView.findViewById(R.id.btninstall);
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tries the Play Store app first; on a device with no handler for market:
                        // links, the web page opens instead.
                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + custom.getPackage()));
                            context.startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent webIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + custom.getPackage()));
                            context.startActivity(webIntent);
                        }

                    }
                });


                // Sizes the slot to the theme's action bar height; for example, 56dp at density
                // 2.0 resolves to 112 px. If the attribute does not resolve, the slot keeps its
                // current height.
                TypedValue typedValue = new TypedValue();
                if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            typedValue.data, context.getResources().getDisplayMetrics());
                    adLayout.getLayoutParams().height = actionBarHeight;
                }

                // Clears any network banner view left in the slot after a failed load, so only the
                // house banner shows.
                adLayout.removeAllViews();
                adLayout.addView(customBannerView);
            }
        } else {
            hideBanner();
        }
    }

    /**
     * Uses the first Facebook id entry at the fixed 50dp height; only onError acts, falling back
     * to the house banner.
     */
    public void loadFacebookBanner() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AppInfoHolder.appInfo.getFacebookAdsId().get(0).getBanner()
                , com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadCustomBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adLayout.addView(adView, layoutParams);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }


    public void loadBanner() {
        // Type 1 is AdMob, 2 Facebook, 3 house ads and 4 no ads; any other value leaves the slot
        // untouched. When offline or without a config, the slot is hidden.
        if (AppInfoHolder.appInfo != null && NetworkUtils.isNetworkAvailable()) {
            if ("1".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                loadAdmobBanner();
            } else if ("2".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                loadFacebookBanner();
            } else if ("3".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                loadCustomBanner();
            } else if ("4".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                hideBanner();
            }
        } else {
            hideBanner();
        }

    }

    /**
     * Only collapses the slot; views already in it stay attached.
     */
    public void hideBanner() {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }


}
