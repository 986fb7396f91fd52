package com.facebook.ads;

/**
 * Stand-in for Meta Audience Network's Ad (the ad service isn't rebuilt here): what a listener is
 * told about.
 */
public interface Ad {
}
