/*
 * startDownload runs the GET on shared daemon threads, writes a .part file renamed onto the target
 * once complete, and posts the outcome to the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): a GET of url whose body
 * is written to dirPath/fileName (folders made as needed). Any answer but 2xx, or an I/O error,
 * leaves no file and reports onError.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final File file;

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
    }

    /** Downloads on a background thread, then calls the listener on the main thread. */
    public void startDownload(DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ANError error = download();
            main.post(() -> {
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
    }

    private ANError download() {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    // The library's ANError also carries the HTTP code and body; this one holds
                    // only the message.
                    return new ANError("HTTP " + code + " for " + url);
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return null;
        } catch (IOException e) {
            part.delete();
            return new ANError(e);
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
