package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/** Response of poster/template: the asked template in data[0], or an empty list. */
public class PosterInfo {
    private ArrayList<PosterTemplate> data;

    public ArrayList<PosterTemplate> getData() {
        return data;
    }
}
