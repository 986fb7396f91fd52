package com.tordetra.flyermaker.socialmediapostmaker.listeners;

import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;

import java.util.ArrayList;

/** Reports a background picked from a list: the list, the picked image's URL and the screen it was picked on. */
public interface OnBackgroundSelectedListener<A, B, C, D, E> {
    void onSelected(A selected, ArrayList<BackgroundImage> images, C imagePath, D host, E extra);
}
