/*
 * Holds an attachment's id, title and a map of images keyed by size name, and lets Android pass it
 * through a Parcel. writeToParcel writes id, title, the image count, then each key followed by its
 * Image; the Parcel constructor reads the same values in the same order, so the two must change
 * together.
 */
package de.pelvirex.kochschlaeger.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an attachment with its images.
 */
public class Attachment implements Parcelable {
    private int id;
    private String title;
    private Map<String, Image> images;

    /**
     * Gets the id of the attachment.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets all represented images, identified by their size.
     */
    public Map<String, Image> getImages() {
        return images;
    }

    public Attachment() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // The count goes first so the reader knows how many key and Image pairs follow; images
        // must be non-null here or size() throws.
        dest.writeInt(images.size());
        for (String key : images.keySet()) {
            dest.writeString(key);
            dest.writeParcelable(images.get(key), flags);
        }
    }

    protected Attachment(final Parcel in) {
        id = in.readInt();
        title = in.readString();
        // Entries always come back in a new HashMap, whatever map type was written.
        images = new HashMap<>();
        int imageCount = in.readInt();
        // The post-decrement runs the body exactly imageCount times: for 2, the tests see 2 and 1,
        // then 0 stops.
        while (imageCount-- > 0) {
            images.put(in.readString(), (Image) in.readParcelable(Image.class.getClassLoader()));
        }
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(final Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(final int size) {
            return new Attachment[size];
        }
    };
}
