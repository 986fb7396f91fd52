/*
 * Application entry point that, on process start, initialises push messaging, the ad network and
 * Firebase crash reporting. It then fills a set of static URL fields by Base64-decoding strings
 * returned from native methods of the loaded library. It also records a Base64 digest of the app's
 * signing certificate and parses a bundled JSON asset into the shared app-info holder. Other
 * classes read the static URL fields and reach this object through getInstance, so both are only
 * usable after onCreate has run. A lazily built Volley queue serves network requests tagged with a
 * default or caller-supplied tag.
 */
package com.tordetra.flyermaker.socialmediapostmaker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.AppInfo;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ErrorLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppMainApplication extends MultiDexApplication {

    public String keyHash;
    private RequestQueue requestQueue;

    static {
        // Runs once when the class is initialised, so every native method below is bound before
        // onCreate can call one; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to load.
        System.loadLibrary("keys");
    }

    public static native String getNativeBaseUrl();

    public static native String getNativeImageUrl();

    public static native String getNativeTEMPTHUM();

    public static native String getNativeTEMPCAT();

    public static native String getNativeTEMPBG();

    public static native String getNativeAD();

    public static native String getNativeTEMPST();

    public static native String getNativeTEMPSTICKER();

    public static native String getNativeTHSTICKER();

    public static native String getNativeTEMPBACKGROUND();

    public static native String getNativeTHBACKGROUND();


    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        AudienceNetworkAds.initialize(this);
        // From here on getInstance returns this object; before this assignment the static field is
        // still null.
        instance = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // URL parts come Base64-encoded from the native library
        // Each native value is Base64 text; decoding yields the bytes of the URL part, turned into
        // a String with the platform charset.
        byte[] baseUrlBytes = Base64.decode(getNativeBaseUrl(), Base64.DEFAULT);
        baseUrl = new String(baseUrlBytes);

        byte[] imageUrlBytes = Base64.decode(getNativeImageUrl(), Base64.DEFAULT);
        imageUrl = new String(imageUrlBytes);

        byte[] tempThumbUrlBytes = Base64.decode(getNativeTEMPTHUM(), Base64.DEFAULT);
        tempThumbUrl = new String(tempThumbUrlBytes);

        byte[] tempCatUrlBytes = Base64.decode(getNativeTEMPCAT(), Base64.DEFAULT);
        tempCatUrl = new String(tempCatUrlBytes);

        byte[] tempBgUrlBytes = Base64.decode(getNativeTEMPBG(), Base64.DEFAULT);
        tempBgUrl = new String(tempBgUrlBytes);

        byte[] adUrlBytes = Base64.decode(getNativeAD(), Base64.DEFAULT);
        adUrl = new String(adUrlBytes);

        byte[] tempStUrlBytes = Base64.decode(getNativeTEMPST(), Base64.DEFAULT);
        tempStUrl = new String(tempStUrlBytes);

        byte[] tempStickerUrlBytes = Base64.decode(getNativeTEMPSTICKER(), Base64.DEFAULT);
        tempStickerUrl = new String(tempStickerUrlBytes);
        byte[] thStickerUrlBytes = Base64.decode(getNativeTHSTICKER(), Base64.DEFAULT);
        thStickerUrl = new String(thStickerUrlBytes);
        byte[] tempBackgroundUrlBytes = Base64.decode(getNativeTEMPBACKGROUND(), Base64.DEFAULT);
        tempBackgroundUrl = new String(tempBackgroundUrlBytes);
        byte[] thBackgroundUrlBytes = Base64.decode(getNativeTHBACKGROUND(), Base64.DEFAULT);
        thBackgroundUrl = new String(thBackgroundUrlBytes);
        // These copies are taken only after the decodes above; moved earlier, they would hold
        // null.
        backgroundPath = tempBgUrl;
        stickerPath = tempStUrl;

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        // Base64 SHA hash of the signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature overwrites keyHash, so with several certificates the field ends up
            // holding the digest of the last one; a fresh MessageDigest per pass keeps the digests
            // from mixing.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                // Flag 0 is Base64.DEFAULT, which adds line terminators to the output, so keyHash
                // carries them in its text.
                byte[] data12 = Base64.encode(md.digest(),0);
                keyHash = new String(data12);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
            ErrorLogger.log(e, "NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
            ErrorLogger.log(e, "NoSuchAlgorithmException");
        } catch (Exception e) {
            // This clause takes any failure the two clauses above do not, so a problem in the hash
            // step never stops the config load below.
            Log.e("exception", e.toString());
            ErrorLogger.log(e, "Exception");
        }

        // The app config ships with the app as a settings file
        try (Reader config = new InputStreamReader(getAssets().open("app_info.json"), StandardCharsets.UTF_8)) {
            // Gson maps the JSON fields onto AppInfo, and try-with-resources closes the reader
            // either way; on an IOException, including a missing asset, the holder keeps whatever
            // value it had.
            AppInfoHolder.appInfo = new Gson().fromJson(config, AppInfo.class);
        } catch (IOException e) {
            ErrorLogger.log(e, "IOException");
        }


    }

    /**
     * All of these static fields are assigned only in onCreate and stay null until it runs.
     */
    public static String baseUrl;
    public static String imageUrl;
    public static String tempStUrl;
    public static String tempThumbUrl;
    public static String tempCatUrl;
    public static String tempBgUrl;
    public static String tempStickerUrl;
    public static String adUrl;
    public static String thStickerUrl;
    public static String tempBackgroundUrl;
    public static String thBackgroundUrl;
    /** The template background and sticker folders that NewHomeActivity downloads from. */
    public static String backgroundPath;
    /**
     * Mirrors tempStUrl and is assigned right after the decodes in onCreate.
     */
    public static String stickerPath;


    private static AppMainApplication instance;

    /**
     * Returns null until onCreate has stored this object.
     */
    public static synchronized AppMainApplication getInstance() {
        return instance;
    }

    /**
     * Created on the first call with the application context, so the queue is not tied to any
     * activity; every later call reuses it.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueueWithTag(Request<T> request, String tag) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default tag;
        // tags let callers cancel a group of requests through RequestQueue.cancelAll.
        request.setTag(!TextUtils.isEmpty(tag) ? tag : "LogoApplication");
        getRequestQueue().add(request);
    }


    public <T> void addToRequestQueue(Request<T> request) {
        // Uses the same fixed tag as the empty-tag fallback above, so these requests share one
        // cancel group with them.
        request.setTag("LogoApplication");
        getRequestQueue().add(request);
    }


    /**
     * Bound through the library loaded in the static block, like the static getters.
     */
    public native String getToken1();
}
