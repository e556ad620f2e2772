/*
 * Tests the comment and post models in memory. Comments are built from JSON with a Gson that reads
 * the same "yyyy-MM-dd HH:mm:ss" dates the helper writes. The tests then check the indentation
 * worked out from parent ids, the order of a post's sorted comments, and that a post keeps its
 * fields through a Parcel round trip.
 */
package de.pelvirex.kochschlaeger.data.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private Comment comment(final int id, final int parent) {
        // Gson reads this single-quoted JSON with unquoted keys leniently. The day is "0" followed
        // by the id, so only ids 1 to 9 give a valid date; for example, comment(3, 2) is named n3
        // and dated 2016-03-03 10:00:00.
        return gson.fromJson("{id:" + id + ",parent:" + parent + ",name:'n" + id
                + "',content:'c',date:'2016-03-0" + id + " 10:00:00'}", Comment.class);
    }

    private static int[] ids(final Comment[] comments) {
        // The ids keep the array's order, so assertArrayEquals checks the order of the comments
        // and not only which comments are present.
        final int[] ids = new int[comments.length];
        for (int i = 0; i < comments.length; i++) {
            ids[i] = comments[i].getId();
        }
        return ids;
    }

    @Test
    public void indentingFindsAParentListedLaterAndMakesAnOrphanARoot() {
        final Comment root = comment(1, 0);
        final Comment replyBeforeItsParent = comment(3, 2);
        final Comment reply = comment(2, 1);
        final Comment orphan = comment(4, 99);
        // Comment 3 comes before its parent 2, and comment 4 points at id 99, which is not in the
        // list.
        Comment.indentComments(Arrays.<Indentable>asList(root, replyBeforeItsParent, reply, orphan));

        // Indention is the depth below a root: 1 is a root, 2 replies to 1 and 3 replies to 2. The
        // orphan becomes a root, and its parent id is reset to 0.
        assertEquals(0, root.getIndention());
        assertEquals(1, reply.getIndention());
        assertEquals(2, replyBeforeItsParent.getIndention());
        assertEquals(0, orphan.getIndention());
        assertEquals(0, orphan.getParentId());
    }

    @Test
    public void sortedCommentsPutEachReplyAfterItsParentsReplies() {
        // The tree is 1 with replies 2 and 3, 2 with reply 4, and 5 as a second root. Depth-first
        // order is therefore 1, 2, 4, 3, 5, and comment 4 at index 2 sits two levels deep.
        final Comment[] comments = {comment(1, 0), comment(2, 1), comment(3, 1), comment(4, 2), comment(5, 0)};
        // The comments are serialized with the same Gson, so the post parses them the way it would
        // parse the server's JSON.
        final Post post = gson.fromJson("{id:7,attachments:[],comments:" + gson.toJson(comments) + "}", Post.class);

        final Comment[] sorted = post.getSortedComments();
        assertArrayEquals(new int[] {1, 2, 4, 3, 5}, ids(sorted));
        assertEquals(2, sorted[2].getIndention());
    }

    @Test
    public void sortedCommentsKeepRepliesListedBeforeTheirParents() {
        final Comment[] comments = {comment(3, 2), comment(2, 1), comment(1, 0), comment(4, 0)};
        final Post post = gson.fromJson("{id:7,attachments:[],comments:" + gson.toJson(comments) + "}", Post.class);

        assertArrayEquals(new int[] {1, 2, 3, 4}, ids(post.getSortedComments()));
        // A second call must give the same order, so the first call must not disturb the stored
        // comments.
        assertArrayEquals(new int[] {1, 2, 3, 4}, ids(post.getSortedComments()));
        assertEquals(2, post.getSortedComments()[2].getIndention());
    }

    @Test
    public void aPostSurvivesAParcel() {
        final Post post = gson.fromJson("{id:7,title:'Suppe',excerpt:'e',content:'<p>c</p>',url:'u',type:'post',"
                + "attachments:[{id:3,title:'a',images:{thumbnail:{url:'t-150x150.png'},full:{url:'t.png'}}}],"
                + "comments:[" + gson.toJson(comment(1, 0)) + "," + gson.toJson(comment(2, 1)) + "]}", Post.class);
        final Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // The parcel is rewound to its start before reading; otherwise the read would begin after
        // the written data.
        parcel.setDataPosition(0);
        final Post copy = Post.CREATOR.createFromParcel(parcel);

        assertEquals(7, copy.getId());
        assertEquals("Suppe", copy.getTitle());
        assertEquals("<p>c</p>", copy.getContent());
        assertEquals("post", copy.getType());
        assertEquals("t-150x150.png", copy.getThumbnail());
        // The thumbnail URL comes from the attachment's "thumbnail" image, and its attachment id
        // is that attachment's id, 3.
        assertEquals(3, copy.getThumbnailAttachmentId());
        assertEquals("t.png", copy.getAttachments()[0].getImages().get("full").getUrl());
        assertArrayEquals(new int[] {1, 2}, ids(copy.getSortedComments()));
        assertEquals(1, copy.getSortedComments()[1].getParentId());
        assertEquals(post.getSortedComments()[0].getDate(), copy.getSortedComments()[0].getDate());
    }
}
