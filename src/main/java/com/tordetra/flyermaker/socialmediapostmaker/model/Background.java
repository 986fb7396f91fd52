package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** Response of poster/backgroundlist: the background categories. */
public class Background {
    private ArrayList<ThumbBG> data;

    public ArrayList<ThumbBG> getData() {
        return data;
    }
}
