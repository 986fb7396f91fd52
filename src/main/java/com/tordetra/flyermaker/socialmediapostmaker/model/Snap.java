package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** One row of the Create screen: a background category's name and images, and the gravity that picks its strip's layout. */
public class Snap {
    private final int gravity;
    private final String text;
    private final ArrayList<BackgroundImage> backgroundImages;

    public Snap(int gravity, String text, ArrayList<BackgroundImage> backgroundImages) {
        this.gravity = gravity;
        this.text = text;
        this.backgroundImages = backgroundImages;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<BackgroundImage> getBackgroundImages() {
        return backgroundImages;
    }
}
