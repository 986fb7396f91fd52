/*
 * Carries a template card between screens through Parcel. writeToParcel writes id, thumbnail,
 * ratio and paid flag, and the Parcel constructor reads them back in that same order.
 */
package com.tordetra.flyermaker.socialmediapostmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A template's card in a category: its id, thumbnail, "W:H" ratio and paid flag (1 = pro). */
public class Poster implements Parcelable {
    private int id;
    private String postThumb;
    private String ratio;
    private Integer paid;

    /**
     * Reads must follow writeToParcel's order exactly; moving one line on either side shifts every
     * later value.
     */
    protected Poster(Parcel in) {
        id = in.readInt();
        postThumb = in.readString();
        ratio = in.readString();
        // readValue paired with writeValue keeps a null paid flag as null, which readInt could not
        // represent.
        paid = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            return new Poster(in);
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public String getRatio() {
        return ratio;
    }

    public Integer getPaid() {
        return paid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no special contents flag is needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(postThumb);
        dest.writeString(ratio);
        dest.writeValue(paid);
    }
}
