package com.tordetra.flyermaker.socialmediapostmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker of a server template: its image file name (a local path once downloaded) and, as
 * text, its size and position in percent of the canvas, layer order and rotation.
 */
public class PosterSticker implements Parcelable {
    private String stImage;
    private String stField2;
    private String stWidth;
    private String stHeight;
    private String stXPos;
    private String stYPos;
    private String stOrder;
    private String stRotation;

    protected PosterSticker(Parcel in) {
        stImage = in.readString();
        stField2 = in.readString();
        stWidth = in.readString();
        stHeight = in.readString();
        stXPos = in.readString();
        stYPos = in.readString();
        stOrder = in.readString();
        stRotation = in.readString();
    }

    public static final Creator<PosterSticker> CREATOR = new Creator<PosterSticker>() {
        @Override
        public PosterSticker createFromParcel(Parcel in) {
            return new PosterSticker(in);
        }

        @Override
        public PosterSticker[] newArray(int size) {
            return new PosterSticker[size];
        }
    };

    public String getStImage() {
        return stImage;
    }

    public void setStImage(String stImage) {
        this.stImage = stImage;
    }

    public String getStField2() {
        return stField2;
    }

    public String getStWidth() {
        return stWidth;
    }

    public String getStHeight() {
        return stHeight;
    }

    public String getStXPos() {
        return stXPos;
    }

    public String getStYPos() {
        return stYPos;
    }

    public String getStOrder() {
        return stOrder;
    }

    public String getStRotation() {
        return stRotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stImage);
        dest.writeString(stField2);
        dest.writeString(stWidth);
        dest.writeString(stHeight);
        dest.writeString(stXPos);
        dest.writeString(stYPos);
        dest.writeString(stOrder);
        dest.writeString(stRotation);
    }
}
