/*
 * Display model for one comment in a post's thread: the author name, a relative time text in
 * German, the HTML content as trimmed styled text, an indent level and a pending flag. It
 * implements Indentable, so the thread's indent pass can read ids and parent ids and write the
 * indent back through the observable field. reply asks the navigator to open the comment dialog
 * for this comment.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.Html;

import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.Indentable;
import de.pelvirex.kochschlaeger.ui.util.SpannedTrimmer;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CommentItemViewModel extends ChildViewModel<PostDetailViewModel> implements Indentable {
    private final int commentId;
    private final int parentId;

    public final ObservableField<String> name;
    public final ObservableField<String> timeAgo;
    public final ObservableField<CharSequence> content;
    public final ObservableInt indention;
    public final ObservableBoolean pending;

    public CommentItemViewModel(PostDetailViewModel parent, Comment comment) {
        super(parent);
        this.commentId = comment.getId();
        this.parentId = comment.getParentId();
        this.name = new ObservableField<>(comment.getName());

        Calendar cal = new GregorianCalendar();
        cal.setTime(comment.getDate());
        PrettyTime p = new PrettyTime(new Locale("de"));
        // Computed once here, so the text does not advance while the item stays on screen.
        this.timeAgo = new ObservableField<>(p.format(cal));
        this.content = new ObservableField<>(SpannedTrimmer.trim(Html.fromHtml(comment.getContent())));
        this.indention = new ObservableInt(comment.getIndention());

        // Set from the comment's status; only the exact text "pending" counts.
        this.pending = new ObservableBoolean("pending".equals(comment.getStatus()));
    }

    @Override
    public int getId() {
        return commentId;
    }

    public void reply() {
        // Opens the dialog with this comment's id as the parent of the new one.
        this.getParent().getNavigator().openCommentDialog(getParent(), commentId);
    }


    @Override
    public void setIndention(int indention) {
        this.indention.set(indention);
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public int getIndention() {
        return indention.get();
    }
}
