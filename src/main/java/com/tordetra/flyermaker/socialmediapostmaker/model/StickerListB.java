package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** One sticker category with its stickers. */
public class StickerListB {
    private String catName;
    private ArrayList<StickerListC> stickerList;

    public String getCatName() {
        return catName;
    }

    public ArrayList<StickerListC> getStickerList() {
        return stickerList;
    }
}
