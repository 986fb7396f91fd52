package com.tordetra.flyermaker.socialmediapostmaker.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.Custom;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;

import java.util.List;
import java.util.Random;

/**
 * Fills a native ad slot as soon as it is made; callers don't keep it. With ads type "3" the slot
 * shows one of the config's house ads, picked at random. No config, no network, "4" (Pro), an
 * empty house-ad list or a network ads type ("1", "2": no native ad of theirs is loaded) hide it.
 */
public class NativeAdLoader {

    public NativeAdLoader(Activity activity, FrameLayout container) {
        List<Custom> customs = AppInfoHolder.appInfo != null ? AppInfoHolder.appInfo.getCustom() : null;
        if (customs == null || customs.isEmpty() || !NetworkUtils.isNetworkAvailable()
                || !AppInfoHolder.appInfo.getAdsType().equals("3")) {
            container.setVisibility(View.GONE);
            return;
        }
        final Custom custom = customs.get(new Random().nextInt(customs.size()));
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_ad_house, container, false);
        String adFolder = AppMainApplication.imageUrl + AppMainApplication.adUrl;
        Glide.with(activity).load(adFolder + custom.getImages()).into((ImageView) adView.findViewById(R.id.img_big_img));
        Glide.with(activity).load(adFolder + custom.getIcon()).into((ImageView) adView.findViewById(R.id.img_icon));
        ((TextView) adView.findViewById(R.id.txtappname)).setText(custom.getTitle());
        ((TextView) adView.findViewById(R.id.txtdescription)).setText(custom.getBodyText());
        adView.findViewById(R.id.btninstall).setOnClickListener(view -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + custom.getPackage())));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + custom.getPackage())));
            }
        });
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
