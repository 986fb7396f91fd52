package com.tordetra.flyermaker.socialmediapostmaker.listeners;

/** Reports the value picked in a strip (the editor's colour strips pass the ARGB colour). */
public interface OnPageChangedListener {
    void onPageChanged(int value);
}
