/*
 * Robolectric tests of the banner, interstitial and native ad helpers, checking which path each
 * takes for the adsType held in the static AppInfoHolder.appInfo, and that house ads from its
 * custom list fill in when no network ad shows. setUp gives every test a fresh BaseActivity whose
 * content is a root frame holding a banner layout and an interstitial container, and each test
 * builds helpers against those two views. The tests share AppInfoHolder.appInfo: the first fills
 * it from the backend server, and two others replace it with configs parsed by Gson, then change
 * adsType between steps.
 */
package com.tordetra.flyermaker.socialmediapostmaker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.AppInfo;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.Custom;
import com.tordetra.flyermaker.socialmediapostmaker.backend.BackendServer;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private BaseActivity activity;
    private RelativeLayout bannerLayout;
    private FrameLayout container;
    /**
     * The intent every interstitial is handed; assertSame compares by identity, so the started
     * intent must be this very object.
     */
    private final Intent next = new Intent("next.screen");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        bannerLayout = new RelativeLayout(activity);
        container = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the width at its own
        // height; both views sit in the content view because tap fails on views not shown.
        root.addView(bannerLayout, new FrameLayout.LayoutParams(-1, -2));
        root.addView(container);
        activity.setContentView(root);
    }

    /**
     * A house ad counts as shown when its root is visible, its title and body views hold the
     * custom entry's title and bodyText, and it has an icon view; the icon's picture is not
     * checked here.
     */
    private void assertShowsHouseAd(View ad, Custom custom) {
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(custom.getTitle(), ((TextView) ad.findViewById(R.id.txtappname)).getText().toString());
        assertEquals(custom.getBodyText(), ((TextView) ad.findViewById(R.id.txtdescription)).getText().toString());
        assertNotNull(ad.findViewById(R.id.img_icon));
    }

    @Test
    public void bannerShowsTheHouseAdOfTheShippedConfig() throws Exception {
        BackendServer.start(System.getProperty("backend.url"));
        // The served config must pick type "3", the house-ad path, or the checks below test the
        // wrong path.
        assertEquals("3", AppInfoHolder.appInfo.getAdsType());
        Custom custom = AppInfoHolder.appInfo.getCustom().get(0);

        new BannerAdHelper(activity, null, bannerLayout).loadBanner();

        assertShowsHouseAd(bannerLayout, custom);
        assertEquals(1, bannerLayout.getChildCount());
        ImageView icon = bannerLayout.findViewById(R.id.img_icon);
        // The icon image is set by background work, so the looper runs until a drawable appears,
        // for at most 10 seconds.
        TestSupport.idleUntil(() -> icon.getDrawable() != null, 10_000);
        // the house icon served by the backend: blue, with a white mark in the middle
        assertEquals(0xFF3949AB, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void interstitialShowsTheHouseAdThenStartsItsIntentWhenClosed() {
        InterstitialAdHelper helper = new InterstitialAdHelper(activity, container);
        helper.setReturnResult(false);
        helper.loadInterstitial();
        helper.showInterstitial(next);

        assertShowsHouseAd(container, AppInfoHolder.appInfo.getCustom().get(0));
        // While the house interstitial is up, nothing is started; the intent waits for the close
        // button.
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.tap(container.findViewById(R.id.btn_close));

        assertEquals(View.GONE, container.getVisibility());
        assertSame(next, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsTypeSelectsThePath() {
        // Both networks have ids and there is one house entry, so every type has ids to use and
        // the same house ad to fall back on.
        AppInfoHolder.appInfo = new Gson().fromJson("{\"adsType\":\"1\",\"admobAdsId\":[{\"banner\":\"b\",\"interstitial\":\"i\"}],"
                + "\"facebookAdsId\":[{\"banner\":\"fb\",\"interstitial\":\"fi\"}],"
                + "\"custom\":[{\"icon\":\"i.png\",\"title\":\"House\",\"bodyText\":\"Body\",\"images\":\"a.png\"}]}", AppInfo.class);
        Custom custom = AppInfoHolder.appInfo.getCustom().get(0);

        // "1" and "2": the network's banner loads nothing, so the house banner replaces it
        for (String type : new String[]{"1", "2"}) {
            AppInfoHolder.appInfo.setAdsType(type);
            // The banner layout is reused across rounds, so the previous house view is removed
            // before each load.
            bannerLayout.removeAllViews();
            new BannerAdHelper(activity, null, bannerLayout).loadBanner();
            shadowOf(Looper.getMainLooper()).idle();
            assertShowsHouseAd(bannerLayout, custom);

            // no interstitial of either network is loaded: the intent starts at once
            InterstitialAdHelper helper = new InterstitialAdHelper(activity, container);
            helper.loadInterstitial();
            shadowOf(Looper.getMainLooper()).idle();
            helper.showInterstitial(next);
            // The type is the failure message, so a failing round names its adsType.
            assertSame(type, next, shadowOf(activity).getNextStartedActivity());

            // a native slot shows house ads only with "3"
            FrameLayout slot = new FrameLayout(activity);
            // The loader fills or hides the slot from its constructor; no load call follows.
            new NativeAdLoader(activity, slot);
            assertEquals(View.GONE, slot.getVisibility());
        }

        AppInfoHolder.appInfo.setAdsType("3");
        FrameLayout slot = new FrameLayout(activity);
        new NativeAdLoader(activity, slot);
        assertShowsHouseAd(slot, custom);
        assertNotNull(slot.findViewById(R.id.img_big_img));

        // "4" (Pro): no ad anywhere, and the intent starts at once
        AppInfoHolder.appInfo.setAdsType("4");
        new BannerAdHelper(activity, null, bannerLayout).loadBanner();
        // With type "4", the banner layout itself goes GONE, even though it still holds the house
        // view from the loop.
        assertEquals(View.GONE, bannerLayout.getVisibility());
        new NativeAdLoader(activity, slot);
        assertEquals(View.GONE, slot.getVisibility());
        new InterstitialAdHelper(activity, container).showInterstitial(next);
        assertSame(next, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialStartsItsIntentWithNoHouseAdOrAnUnknownAdsType() {
        // An empty custom list leaves no house ad to fall back on, whatever the type.
        AppInfoHolder.appInfo = new Gson().fromJson("{\"adsType\":\"3\",\"custom\":[]}", AppInfo.class);

        // an empty house list, a type other than "1" to "4", and none at all (the banner too)
        for (String type : new String[]{"3", "5", null}) {
            AppInfoHolder.appInfo.setAdsType(type);
            InterstitialAdHelper helper = new InterstitialAdHelper(activity, container);
            helper.loadInterstitial();
            helper.showInterstitial(next);
            assertSame(type, next, shadowOf(activity).getNextStartedActivity());
            // The banner load has no assertion: the round passes as long as it throws nothing for
            // this type, null included.
            new BannerAdHelper(activity, null, bannerLayout).loadBanner();
        }
    }
}
