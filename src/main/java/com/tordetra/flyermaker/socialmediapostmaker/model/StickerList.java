package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** Response of poster/stickerlist: the sticker categories. */
public class StickerList {
    private ArrayList<StickerCategory> data;

    public ArrayList<StickerCategory> getData() {
        return data;
    }
}
