package com.tordetra.flyermaker.socialmediapostmaker.appmanage.model;

import com.google.gson.annotations.SerializedName;

/**
 * One house ad of the app config: icon and images are file names under imageUrl + adUrl, package
 * the advertised app's store id.
 */
public class Custom {

    private String icon;
    private String title;
    private String bodyText;
    @SerializedName("package")
    private String packageName;
    private String images;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getPackage() {
        return packageName;
    }

    public String getImages() {
        return images;
    }
}
