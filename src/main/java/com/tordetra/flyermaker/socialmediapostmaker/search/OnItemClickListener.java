/*
 * Callback that receives a tapped row's position and its item.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

public interface OnItemClickListener<T, P> {

    void onItemClick(T position, P item);
}
