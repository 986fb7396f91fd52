package com.tordetra.flyermaker.socialmediapostmaker.utils;

/** The app's shared constants. */
public class AllConstants {

    /** Preference key (int): 1 once the user answered the rating dialog. */
    public static String isRated = "isRated";
}
