package com.tordetra.flyermaker.socialmediapostmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text of a server template. All values are text: sizes and positions are percentages of the
 * canvas, txtColor is "#RRGGBB", fontFamily a font file name.
 */
public class PosterText implements Parcelable {
    private String text;
    private String fontFamily;
    private String txtAlign;
    private String txtAlpha;
    private String txtCaps;
    private String txtColor;
    private String txtWidth;
    private String txtHeight;
    private String txtXPos;
    private String txtYPos;
    private String txtOrder;
    private String txtRotation;

    protected PosterText(Parcel in) {
        text = in.readString();
        fontFamily = in.readString();
        txtAlign = in.readString();
        txtAlpha = in.readString();
        txtCaps = in.readString();
        txtColor = in.readString();
        txtWidth = in.readString();
        txtHeight = in.readString();
        txtXPos = in.readString();
        txtYPos = in.readString();
        txtOrder = in.readString();
        txtRotation = in.readString();
    }

    public static final Creator<PosterText> CREATOR = new Creator<PosterText>() {
        @Override
        public PosterText createFromParcel(Parcel in) {
            return new PosterText(in);
        }

        @Override
        public PosterText[] newArray(int size) {
            return new PosterText[size];
        }
    };

    public String getText() {
        return text;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getTxtAlign() {
        return txtAlign;
    }

    public String getTxtAlpha() {
        return txtAlpha;
    }

    public String getTxtCaps() {
        return txtCaps;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public String getTxtWidth() {
        return txtWidth;
    }

    public String getTxtHeight() {
        return txtHeight;
    }

    public String getTxtXPos() {
        return txtXPos;
    }

    public String getTxtYPos() {
        return txtYPos;
    }

    public String getTxtOrder() {
        return txtOrder;
    }

    public String getTxtRotation() {
        return txtRotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(fontFamily);
        dest.writeString(txtAlign);
        dest.writeString(txtAlpha);
        dest.writeString(txtCaps);
        dest.writeString(txtColor);
        dest.writeString(txtWidth);
        dest.writeString(txtHeight);
        dest.writeString(txtXPos);
        dest.writeString(txtYPos);
        dest.writeString(txtOrder);
        dest.writeString(txtRotation);
    }
}
