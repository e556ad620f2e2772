package de.pelvirex.kochschlaeger.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a comment to a post.
 */
public class Comment implements Parcelable, Indentable {
    private int id;
    private int parent;
    private String name;
    /**
     * -1 marks a comment as not yet indented. Post.getSortedComments checks the first comment for
     * -1 to decide whether to run indentComments.
     */
    private int indention = -1;
    private String status = "";
    private Date date;
    private String content;

    @Override
    public int getId() {
        return id;
    }

    public void setParent(final int parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setIndention(final int indention) {
        this.indention = indention;
    }

    public Date getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public Comment() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getParentId() {
        return parent;
    }

    @Override
    public int getIndention() {
        return indention;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Sets the indention of every comment according to its parent.
     * @param comments The list of comments that should be indented
     */
    public static void indentComments(final List<Indentable> comments) {
        // The first pass indents roots and any child whose parent came earlier in the list.
        // Children whose parent comes later are queued and retried once, after all ids are
        // indexed, the last queued first: a queued parent was listed after its queued replies.
        final SparseArray<Indentable> indexedComments = new SparseArray<>(comments.size());
        final Deque<Indentable> childCommments = new LinkedList<>();
        for (final Indentable comment : comments) {
            if (comment.getParentId() != 0) {
                final Indentable parent = indexedComments.get(comment.getParentId());
                if (parent == null) {
                    // the parent has not yet been set. We try it again in the next round
                    childCommments.push(comment);
                } else {
                    // set the indention according to the parent.
                    comment.setIndention(parent.getIndention() + 1);
                }
            } else {
                // the comment is a root level element
                comment.setIndention(0);
            }
            indexedComments.put(comment.getId(), comment);
        }
        for (final Indentable child : childCommments) {
            if (indexedComments.get(child.getParentId()) != null) {
                child.setIndention(indexedComments.get(child.getParentId()).getIndention() + 1);
            } else {
                // The parent is not in the list at all, so the comment is turned into a root.
                if (child instanceof Comment) {
                    ((Comment) child).setParent(0);
                }
                child.setIndention(0);
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // A null date is written as -1 and read back as null. status and indention are not
        // parcelled, so a restored comment has "" and -1 again.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(content);
        dest.writeInt(parent);
    }

    protected Comment(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        long d = in.readLong();
        date = d == -1 ? null : new Date(d);
        content = in.readString();
        parent = in.readInt();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(final Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(final int size) {
            return new Comment[size];
        }
    };
}
