package com.androidnetworking.error;

/** Stand-in for Fast Android Networking's error (see AndroidNetworking): why a download failed. */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
