/*
 * Wraps one image URL and makes it Parcelable: writeToParcel writes only the url string and the
 * Parcel constructor reads it back, so any added field must be written and read in the same order.
 * CREATOR builds instances through that constructor.
 */
package de.pelvirex.kochschlaeger.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents an image with a source link.
 */
public class Image implements Parcelable {
    private String url;

    public String getUrl() {
        return url;
    }

    public Image() {

    }

    protected Image(final Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(url);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(final Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(final int size) {
            return new Image[size];
        }
    };
}
