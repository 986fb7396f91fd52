package com.tordetra.flyermaker.socialmediapostmaker.model;

/** A background of the library: file names of the full image and of its thumbnail ("small"). */
public class BackgroundImage {
    private int id;
    private String image;
    private String small;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getSmall() {
        return small;
    }
}
