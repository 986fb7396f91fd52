package com.tordetra.flyermaker.socialmediapostmaker.callback;

/**
 * An item picked from a list (a font tapped, a saved design long-pressed): the adapter hands its
 * list, the position, the item or a message, and the screen or context it was picked on.
 */
public interface ItemSelectCallback<A, B, C, D> {

    void onItemSelected(A items, B position, C item, D host);
}
