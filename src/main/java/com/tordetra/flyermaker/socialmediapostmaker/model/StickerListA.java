package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** Response of poster/stickerlist: the sticker categories. */
public class StickerListA {
    private ArrayList<StickerListB> data;

    public ArrayList<StickerListB> getData() {
        return data;
    }
}
