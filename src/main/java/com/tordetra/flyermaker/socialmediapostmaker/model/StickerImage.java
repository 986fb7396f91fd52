package com.tordetra.flyermaker.socialmediapostmaker.model;

/** A sticker of the library: file names of the full image and of its thumbnail. */
public class StickerImage {
    private int id;
    private String stImage;
    private String stThumb;

    public int getId() {
        return id;
    }

    public String getStImage() {
        return stImage;
    }

    public String getStThumb() {
        return stThumb;
    }
}
