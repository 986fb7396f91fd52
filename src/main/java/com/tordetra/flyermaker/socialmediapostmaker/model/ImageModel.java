package com.tordetra.flyermaker.socialmediapostmaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An image search result, read from the JSON of a div.rg_meta element: its URL and pixel size. */
public class ImageModel implements Serializable {
    @SerializedName("ou")
    public String url;
    @SerializedName("ow")
    public int width;
    @SerializedName("oh")
    public int height;
}
