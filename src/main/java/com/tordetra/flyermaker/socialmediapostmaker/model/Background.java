package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** Response of poster/backgroundlist: the background categories. */
public class Background {
    private ArrayList<BackgroundCategory> data;

    public ArrayList<BackgroundCategory> getData() {
        return data;
    }
}
