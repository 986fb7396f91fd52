package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** One background category with its images. */
public class BackgroundCategory {
    private String catName;
    private ArrayList<BackgroundImage> backgroundList;

    public String getCatName() {
        return catName;
    }

    public ArrayList<BackgroundImage> getBackgroundList() {
        return backgroundList;
    }
}
