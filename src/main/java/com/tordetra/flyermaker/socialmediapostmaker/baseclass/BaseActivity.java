package com.tordetra.flyermaker.socialmediapostmaker.baseclass;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;

/**
 * Base of the app's screens: the app's two fonts, links and sharing, and hiding the screen's ads.
 */
public class BaseActivity extends AppCompatActivity {

    private Typeface titleTypeface;
    private Typeface textTypeface;

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Titles and buttons: the bundled Montserrat SemiBold. */
    public Typeface getTitleTypeface() {
        if (titleTypeface == null) {
            titleTypeface = AllConstants.getHeaderTypeface(this);
        }
        return titleTypeface;
    }

    /** Body text: the bundled Montserrat Medium. */
    public Typeface getTextTypeface() {
        if (textTypeface == null) {
            textTypeface = AllConstants.getTextTypeface(this);
        }
        return textTypeface;
    }

    /** Gives every text under root the body font; the screen then sets its titles' font. */
    public void setupRootView(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(getTextTypeface());
            } else if (child instanceof ViewGroup) {
                setupRootView((ViewGroup) child);
            }
        }
    }

    /** Opens url; when no app can, searches the store for the app's publisher instead. */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/search?q=pub:" + getString(R.string.app_name))));
        }
    }

    /** Shares the app's store link as text. */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)
                + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Hides the screen's banner (rl_layout) and house-ad overlay (frameLayoutCustomAd), where it has them. */
    public void hideBannerOrContainer() {
        for (int id : new int[]{R.id.rl_layout, R.id.frameLayoutCustomAd}) {
            View adView = findViewById(id);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }
}
