package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a request's URLs one after the other into its folder, each under the URL's file name,
 * and reports the local paths in the order of the URLs; the first failure ends the request and is
 * reported instead. Callbacks come on the main thread. A template's images and fonts come through it.
 */
public class ImageDownloader {
    private static ImageDownloader instance;

    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void enqueue(DownloadRequest request) {
        download(request, new ArrayList<>());
    }

    private void download(DownloadRequest request, ArrayList<String> paths) {
        if (paths.size() == request.urls.size()) {
            request.callback.onSuccess(request, paths);
            return;
        }
        String url = request.urls.get(paths.size());
        File file = new File(request.destDir, url.substring(url.lastIndexOf('/') + 1));
        AndroidNetworking.download(url, request.destDir, file.getName()).build().startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                paths.add(file.getPath());
                download(request, paths);
            }

            @Override
            public void onError(ANError anError) {
                request.callback.onFailure(new DownloadError(url, anError));
            }
        });
    }

    public enum DownloadType {
        DOWNLOAD
    }

    public interface DownloadCallback {
        void onSuccess(DownloadRequest request, ArrayList<String> localPaths);

        void onFailure(DownloadError error);
    }

    /** The URLs to fetch into destDir, and who hears the result (context and type as the callers give them). */
    public static class DownloadRequest {
        final ArrayList<String> urls;
        final String destDir;
        final DownloadCallback callback;

        public DownloadRequest(Context context, DownloadType type, ArrayList<String> urls, String destDir, DownloadCallback callback) {
            this.urls = urls;
            this.destDir = destDir;
            this.callback = callback;
        }
    }

    /** The URL that could not be downloaded, and why. */
    public static class DownloadError extends Exception {
        public DownloadError(String url, Throwable cause) {
            super(url, cause);
        }
    }
}
