package com.facebook.ads;

/**
 * Stand-in for Meta Audience Network's AdError (the ad service isn't rebuilt here).
 */
public class AdError {

    /** What this stand-in reports for every load: there is no ad to serve. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
