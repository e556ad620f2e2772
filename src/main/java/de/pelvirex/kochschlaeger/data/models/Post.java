package de.pelvirex.kochschlaeger.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a post.
 */
public class Post implements Parcelable {
    private int id;
    private String title;
    private String excerpt;
    private String content;
    private String url;
    private String thumbnail;
    private String type;
    private Attachment[] attachments;
    private Comment[] comments;

    /**
     * Gets the title of the post title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of the post.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Gets the unique id of the post.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the excerpt.
     */
    public void setExcerpt(final String excerpt) {
        this.excerpt = excerpt;
    }

    /**
     * Gets the excerpt.
     */
    public String getExcerpt() {
        return excerpt;
    }

    /**
     * Gets the content, that has to be displayed to the user.
     */
    public String getContent() {
        return content;
    }

    public Post() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the url of the post.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the source url of the thumbnail.
     * @return An url or an empty string.
     */
    public String getThumbnail() {
        // The thumbnail is taken from the first attachment's "thumbnail" image and cached in the
        // field. attachments must be non-null. The method returns "" rather than null.
        if (thumbnail == null && getAttachments().length > 0) {
            // get the first thumnail
            final Image image = getAttachments()[0].getImages().get("thumbnail");
            if (image != null) {
                thumbnail = image.getUrl();
            }
        }
        return thumbnail == null ? "" : thumbnail;
    }

    /**
     * Gets the id of the attachment, that is set as thumnail.
     */
    public int getThumbnailAttachmentId() {
        // Returns the id of the first attachment whose "thumbnail" image URL equals
        // getThumbnail(), or 0 when none matches.
        final String thumbnail = getThumbnail();
        for (int i = 0; i < getAttachments().length; i++) {
            final Image image = getAttachments()[i].getImages().get("thumbnail");
            if (image != null && thumbnail.equals(image.getUrl())) {
                return getAttachments()[i].getId();
            }
        }
        return 0;
    }

    /**
     * Gets the type of the post.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets a list of all attachments.
     */
    public Attachment[] getAttachments() {
        return attachments;
    }

    public Comment[] getSortedComments() {
        if (comments == null) {
            comments = new Comment[0];
        }
        // Only the first comment is checked, on the basis that indentComments sets every comment
        // at once.
        if (comments.length > 0 && comments[0].getIndention() == -1) {
            Comment.indentComments(Arrays.asList((Indentable[])comments));
        }
        // Ordered by indention first, so each parent is placed before its replies. The sort is
        // stable, so roots and replies to the same parent keep their list order.
        Arrays.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(final Comment a, final Comment b) {
                return a.getIndention() - b.getIndention();
            }
        });
        // Each reply is inserted after its parent's existing subtree. For example, with A, B
        // replying to A, and C replying to A, a reply D to B gives A, B, D, C.
        final List<Comment> commentList = new ArrayList<>(comments.length);
        for (int i = 0; i <comments.length; i++) {
            final Comment comment = comments[i];
            if (comment.getParentId() == 0) {
                commentList.add(comment);
            } else {
                for (int j = 0; j < commentList.size(); j++) {
                    // find the parent
                    final Comment current = commentList.get(j);
                    if (current.getId() == comment.getParentId()) {
                        // find the last comment with more indention
                        do {
                            ++j;
                        } while (j < commentList.size() && current.getIndention()
                                < commentList.get(j).getIndention());
                        commentList.add(j, comment);
                        break;
                    }
                }
            }
        }
        // The list never exceeds comments.length, so toArray fills the comments array itself, and
        // the stored order changes too.
        return commentList.toArray(comments);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(excerpt);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(type);
        // The order must match the Parcel constructor. A null array reads back as null, which is
        // why the constructor checks for null.
        dest.writeParcelableArray(attachments, flags);
        dest.writeParcelableArray(comments, flags);
    }

    protected Post(final Parcel in) {
        id = in.readInt();
        title = in.readString();
        excerpt = in.readString();
        content = in.readString();
        url = in.readString();
        thumbnail = in.readString();
        type = in.readString();
        final Parcelable[] parcelabeAttachments = in.readParcelableArray(Attachment.class
                .getClassLoader());
        if (parcelabeAttachments != null) {
            // readParcelableArray returns Parcelable[], so the elements are copied into a typed
            // Attachment[] instead of cast.
            attachments = Arrays.copyOf(parcelabeAttachments, parcelabeAttachments.length,
                    Attachment[].class);
        }
        final Parcelable[] parcelabeComments = in.readParcelableArray(Comment.class
                .getClassLoader());
        if (parcelabeComments != null) {
            comments = Arrays.copyOf(parcelabeComments, parcelabeComments.length,
                    Comment[].class);
        }
    }

    /**
     * Builds a local page with id -1, where content holds contentUrl. The empty arrays keep
     * getThumbnail and getSortedComments clear of null.
     */
    public Post(final String title, final String contentUrl, final String url) {
        this.id = -1;
        this.title = title;
        this.excerpt = "";
        this.content = contentUrl;
        this.url = url;
        this.thumbnail = null;
        this.type = "page";
        this.attachments = new Attachment[0];
        this.comments = new Comment[0];
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(final Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(final int size) {
            return new Post[size];
        }
    };
}
