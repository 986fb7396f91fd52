package com.tordetra.flyermaker.socialmediapostmaker.callback;

/** A long press (selection) of an item; the adapter hands its list, the position, a message and a context. */
public interface ItemSelectCallback<A, B, C, D> {

    void onItemSelected(A items, B position, C message, D context);
}
