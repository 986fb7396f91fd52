package com.tordetra.flyermaker.socialmediapostmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A server template: "W:H" ratio, a background colour or (when backColor is empty) a background
 * image, and its texts and stickers.
 */
public class PosterTemplate implements Parcelable {
    private int id;
    private String ratio;
    private String backColor;
    private String backImage;
    private ArrayList<PosterText> textInfo;
    private ArrayList<PosterSticker> stickerInfo;

    protected PosterTemplate(Parcel in) {
        id = in.readInt();
        ratio = in.readString();
        backColor = in.readString();
        backImage = in.readString();
        textInfo = in.createTypedArrayList(PosterText.CREATOR);
        stickerInfo = in.createTypedArrayList(PosterSticker.CREATOR);
    }

    public static final Creator<PosterTemplate> CREATOR = new Creator<PosterTemplate>() {
        @Override
        public PosterTemplate createFromParcel(Parcel in) {
            return new PosterTemplate(in);
        }

        @Override
        public PosterTemplate[] newArray(int size) {
            return new PosterTemplate[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getRatio() {
        return ratio;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public ArrayList<PosterText> getTextInfo() {
        return textInfo;
    }

    public ArrayList<PosterSticker> getStickerInfo() {
        return stickerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ratio);
        dest.writeString(backColor);
        dest.writeString(backImage);
        dest.writeTypedList(textInfo);
        dest.writeTypedList(stickerInfo);
    }
}
