/*
 * Read-only holder of a sticker category's name and sticker list, exposed through getters only.
 */
package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** One sticker category with its stickers. */
public class StickerCategory {
    private String catName;
    private ArrayList<StickerImage> stickerList;

    public String getCatName() {
        return catName;
    }

    public ArrayList<StickerImage> getStickerList() {
        return stickerList;
    }
}
