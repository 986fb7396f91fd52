/*
 * Shows a full-screen ad before navigating, then carries on to a stored intent once the ad is
 * dismissed or cannot be shown. loadInterstitial preloads an AdMob or Facebook ad according to the
 * config's ads type. showInterstitial stores the intent and shows whichever preloaded ad is ready,
 * or a house ad in the given container, or else navigates at once. Each dismissal path ends in
 * proceedToIntent, which either starts the intent or returns it as the activity result, as set by
 * setReturnResult. Preloading must come before showing, since showInterstitial only shows network
 * ads whose load has finished.
 */
package com.tordetra.flyermaker.socialmediapostmaker.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.Custom;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;

import java.util.Random;

public class InterstitialAdHelper {

    /**
     * When true, proceedToIntent finishes the activity with RESULT_OK and the intent as result
     * data instead of starting it.
     */
    boolean returnResult = false;
    /**
     * Set by showInterstitial and read by every dismissal path, so a later show call replaces the
     * target of any ad still on screen.
     */
    Intent pendingIntent;
    InterstitialAd admobInterstitial;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    Activity activity;
    /**
     * Optional host for house ads; when null, showCustomInterstitial navigates at once.
     */
    FrameLayout container;

    public InterstitialAdHelper(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Uses the first AdMob id entry. The ad is reloaded when closed, so the next showInterstitial
     * call can find one ready.
     */
    public void loadAdmobInterstitial() {
        admobInterstitial = new InterstitialAd(activity);
        admobInterstitial.setAdUnitId("" + AppInfoHolder.appInfo.getAdmobAdsId().get(0).getInterstitial());
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Reloading before navigating keeps an ad queued for the next transition; load
                // failures are ignored, and showInterstitial then navigates straight through.
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                proceedToIntent();
            }

        });
    }

    /**
     * Custom ads need a container to draw into; without one, or without a config or custom list,
     * or with an empty custom list, navigation goes ahead at once.
     */
    public void showCustomInterstitial() {
        if (container != null && AppInfoHolder.appInfo != null && AppInfoHolder.appInfo.getCustom() != null) {
            if (AppInfoHolder.appInfo.getCustom().size() > 0) {
                // Picks one house ad at random; the size check keeps nextInt from getting 0.
                int randomIndex = new Random().nextInt(AppInfoHolder.appInfo.getCustom().size());
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customInterstitialView = layoutInflater.inflate(R.layout.custom_interstitial_ad1, null);
                final Custom custom = AppInfoHolder.appInfo.getCustom().get(randomIndex);
                ImageView iconImage = customInterstitialView.findViewById(R.id.img_icon);

                // Both the icon and the large image URLs join the base strings and the file name
                // directly.
                Glide.with(activity).load(AppMainApplication.imageUrl + AppMainApplication.adUrl + custom.getIcon()).into(iconImage);

                TextView txtAppName = customInterstitialView.findViewById(R.id.txtappname);
                txtAppName.setText(custom.getTitle());
                TextView txtDesc = customInterstitialView.findViewById(R.id.txtdescription);
                txtDesc.setText(custom.getBodyText());

                ImageView bigImg = customInterstitialView.findViewById(R.id.img_big_img);
                Glide.with(activity).load(AppMainApplication.imageUrl + AppMainApplication.adUrl + custom.getImages()).into(bigImg);

                ImageView btnClose = customInterstitialView.findViewById(R.id.btn_close);
                final TextView txtTimer = customInterstitialView.findViewById(R.id.txt_timer);
                RelativeLayout rlTimer = customInterstitialView.findViewById(R.id.rl_timer);

                // The close button shows at once and the timer row is hidden, so the user can
                // dismiss without waiting.
                btnClose.setVisibility(View.VISIBLE);
                rlTimer.setVisibility(View.GONE);

                Button btnInstall = customInterstitialView.findViewById(R.id.btninstall);
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + custom.getPackage()));
                            activity.startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent webIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + custom.getPackage()));
                            activity.startActivity(webIntent);
                        }

                    }
                });

                container.removeAllViews();
                container.addView(customInterstitialView);

                // Navigation waits until close is pressed; the install button opens the store
                // without navigating.
                container.setVisibility(View.VISIBLE);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.setVisibility(View.GONE);
                        proceedToIntent();
                    }
                });

            } else {
                proceedToIntent();
            }
        } else {
            proceedToIntent();
        }
    }

    /**
     * Uses the first Facebook id entry. On dismissal it navigates and then reloads for the next
     * show. Errors are only logged, so showInterstitial finds no loaded ad and falls through.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, "" + AppInfoHolder.appInfo.getFacebookAdsId().get(0).getInterstitial());
        InterstitialAdListener fbInterstitialListener = new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                proceedToIntent();
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("getFbinterstitial==", "======" + adError.getErrorMessage() + adError.getErrorCode());

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(fbInterstitialListener).build());
    }

    /**
     * Call before showInterstitial; the flag is only read once the ad is dismissed.
     */
    public void setReturnResult(boolean isResult) {
        this.returnResult = isResult;
    }

    /**
     * Preload step, run before showInterstitial. Types 1 and 2 need their id lists present. Type 3
     * loads nothing, since house ads are built on show. Type 4, no network or no config hide the
     * container.
     */
    public void loadInterstitial() {
        if (AppInfoHolder.appInfo != null && NetworkUtils.isNetworkAvailable()) {
            // A null ads type gives null here rather than false, and matches no branch below.
            Boolean isAdMobValid = AppInfoHolder.appInfo.getAdsType() != null ? AppInfoHolder.appInfo.getAdsType().equalsIgnoreCase("1") : null;
            if (isAdMobValid != null && isAdMobValid && AppInfoHolder.appInfo.getAdmobAdsId() != null) {
                loadAdmobInterstitial();
            } else if ("2".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType()) && AppInfoHolder.appInfo.getFacebookAdsId() != null) {
                loadFacebookInterstitial();
            } else if ("3".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType()) && AppInfoHolder.appInfo.getCustom() != null) {
                // nothing to preload for custom ads
            } else if ("4".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                hideContainer();
            }
        } else {
            hideContainer();
        }
    }

    public void hideContainer() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, such as no activity found for the intent, is logged and shown as a short
     * toast instead of crashing.
     */
    public void proceedToIntent() {
        try {
            if (returnResult) {
                activity.setResult(Activity.RESULT_OK, pendingIntent);
                activity.finish();
            } else {
                activity.startActivity(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Error occurred! \n Try agin", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For type 1 or 2, the preferred network's loaded ad is shown first, then the other network's
     * ad if one was loaded; otherwise navigation goes ahead. For type 3, the house ad is shown
     * when the config has a custom list.
     */
    public void showInterstitial(Intent intent) {
        pendingIntent = intent;
        if (AppInfoHolder.appInfo != null && NetworkUtils.isNetworkAvailable()) {
            if ("1".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else if (AppInfoHolder.appInfo.getAdsType().equalsIgnoreCase("3") && AppInfoHolder.appInfo.getCustom() != null) {
                    showCustomInterstitial();
                } else {
                    proceedToIntent();
                }
            } else if ("2".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else if (AppInfoHolder.appInfo.getAdsType().equalsIgnoreCase("3") && AppInfoHolder.appInfo.getCustom() != null) {
                    showCustomInterstitial();
                } else {
                    proceedToIntent();
                }

            } else if ("3".equalsIgnoreCase(AppInfoHolder.appInfo.getAdsType())) {
                if (AppInfoHolder.appInfo.getAdsType().equalsIgnoreCase("3") && AppInfoHolder.appInfo.getCustom() != null) {
                    showCustomInterstitial();
                } else {
                    proceedToIntent();
                }
            } else {
                // "4" (no ads), and any other or missing type, navigates at once
                proceedToIntent();
            }
        } else {
            proceedToIntent();
        }
    }
}
