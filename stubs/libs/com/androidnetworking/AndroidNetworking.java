package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for Fast Android Networking's entry point (the library is not served): only its download
 * API, which the pickers use. A download really fetches the URL into dirPath/fileName on a
 * background thread and reports on the main thread (ANRequest).
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** The library sets up its HTTP client here; the stand-in's downloads need no setup. */
    public static void initialize(Context context) {
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
