package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** A home section and category tab: the category's name, id and posters, the strip's gravity and the ratio. */
public class PosterSnap {
    private final int gravity;
    private final String text;
    private final ArrayList<Poster> posters;
    private final int catId;
    private final String ratio;

    public PosterSnap(int gravity, String text, ArrayList<Poster> posters, int catId, String ratio) {
        this.gravity = gravity;
        this.text = text;
        this.posters = posters;
        this.catId = catId;
        this.ratio = ratio;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<Poster> getPosters() {
        return posters;
    }

    public int getCatId() {
        return catId;
    }

    public String getRatio() {
        return ratio;
    }
}
