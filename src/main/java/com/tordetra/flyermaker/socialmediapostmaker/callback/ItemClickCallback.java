package com.tordetra.flyermaker.socialmediapostmaker.callback;

/** A tap on the item at index. */
public interface ItemClickCallback {

    void onItemClick(int index, String message);
}
