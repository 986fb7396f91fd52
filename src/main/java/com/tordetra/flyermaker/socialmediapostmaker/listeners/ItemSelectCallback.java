package com.tordetra.flyermaker.socialmediapostmaker.listeners;

/** Reports a picked item: the list, its position, the item and the screen it was picked on. */
public interface ItemSelectCallback<A, B, C, D> {
    void onResult(A items, B position, C item, D host);
}
