/*
 * Backs the detail screen of one post: setPost fills the title, image links, styled content,
 * favorite flag and comment thread from the post. The favorite flag is kept in step with the
 * repository both ways. A repository subscription sets the flag, and a callback writes user
 * toggles back for regular posts. ContentField hands each content value to one listener before its
 * observers. addComment inserts a new comment below its parent and reindents the thread, and
 * onCleared ends the favorites subscription.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.text.Html;
import android.text.Spanned;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.util.ResizableImageDrawable;
import de.pelvirex.kochschlaeger.ui.util.SpannedTrimmer;
import de.pelvirex.kochschlaeger.ui.util.ThumbnailTagHandler;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import util.log.Logger;

public class PostDetailViewModel extends AppViewModel {
    public Post post;
    public String imageUrl = "";
    public String thumbnailUrl = "";
    public String postTitle = "";
    public ContentField content = new ContentField();
    public ObservableBoolean favorite = new ObservableBoolean(false);
    public ObservableBoolean isRegularPost = new ObservableBoolean(false);
    public ObservableList<CommentItemViewModel> comments = new ObservableArrayList<>();
    private Subscription favoritesSubscription = null;
    private Observable.OnPropertyChangedCallback favoriteCallback = null;
    private ResizableImageDrawable imageGetter = null;

    public void addComment(Comment newComment) {
        int parentIndex;
        // Finds the parent's index, stopping at the last index when none matches. Example: with
        // ids [5, 7, 9] and parent 7 the loop stops at 1, so the comment goes in at 2, giving [5,
        // 7, new, 9]. An unknown parent stops the loop at 2, and the comment is appended at 3.
        for (parentIndex = 0; parentIndex < comments.size() - 1; parentIndex++) {
            if (comments.get(parentIndex).getId() == newComment.getParentId()) {
                break;
            }
        }

        // An empty list has no parent to follow, so the comment goes in first.
        if (comments.isEmpty()) {
            comments.add(new CommentItemViewModel(this, newComment));
        } else {
            comments.add(++parentIndex, new CommentItemViewModel(this, newComment));
        }

        // Recomputes indents for the whole list after the insert; the raw cast lets the row models
        // pass as Indentable items.
        Comment.indentComments((List) comments);
    }

    /**
     * Observable content that keeps its current value and one listener, and calls the listener
     * with that value on every change before the observers.
     */
    public class ContentField extends ObservableField<Spanned> {
        private Action1<Spanned> listener = null;
        private Spanned value = null;

        @Override
        public synchronized void notifyChange() {
            // hands the current value to the listener before notifying observers
            if (value != null && listener != null) {
                listener.call(value);
            }
            super.notifyChange();
        }

        @Override
        public void set(Spanned value) {
            this.value = value;
            super.set(this.value);
        }

        public void setOnChangedListener(Action1<Spanned> listener) {
            // A newly set, different listener is called at once when content already exists, so a
            // listener attached after setPost still gets it.
            boolean refresh = (this.listener != listener && value != null);
            this.listener = listener;
            if (refresh) {
                notifyChange();
            }
        }
    }

    public void setPost(final Post post) {
        this.post = post;
        // The full-size image link drops the first -WIDTHxHEIGHT part from the thumbnail link, so
        // "dish-300x200.jpg" becomes "dish.jpg".
        this.imageUrl = post.getThumbnail().replaceFirst("-[0-9]*x[0-9]*", "");
        this.thumbnailUrl = post.getThumbnail();
        this.postTitle = post.getTitle();
        String html = post.getContent();
        // Made once and reused by later setPost calls; it is tied to the content field.
        if (imageGetter == null) {
            imageGetter = getUiHelper().createImageGetter(content);
        }
        Spanned spanned = Html.fromHtml(html, imageGetter, new ThumbnailTagHandler(post.getThumbnailAttachmentId()));
        content.set((Spanned) SpannedTrimmer.trim(spanned));
        // Only posts of type "post" write favorite changes back to the repository.
        isRegularPost.set(post.getType().equals("post"));
        // Each setPost subscribes again, for its own post only: the earlier post's subscription and
        // callback are dropped first. The most recent subscription is held and released in
        // onCleared.
        if (favoritesSubscription != null) {
            favoritesSubscription.unsubscribe();
            favorite.removeOnPropertyChangedCallback(favoriteCallback);
        }
        favoritesSubscription = PostRepository.getInstance().observeFavorites().subscribe(new Subscriber<Set<Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.logWarning(e, "Error while retrieving favorites.");
            }

            @Override
            public void onNext(Set<Integer> integers) {
                boolean isFavorite = integers.contains(post.getId());
                // Sets the flag only when the stored set disagrees, so a change the user just made
                // and the repository echoes back is left alone.
                if (isFavorite != favorite.get()) {
                    favorite.set(isFavorite);
                }
            }
        });

        favoriteCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                if (isRegularPost.get()) {
                    if (favorite.get()) {
                        PostRepository.getInstance().addFavorite(post.getId());
                    } else {
                        PostRepository.getInstance().removeFavorite(post.getId());
                    }
                }
            }
        };
        favorite.addOnPropertyChangedCallback(favoriteCallback);

        // The thread is rebuilt from scratch in the post's sorted order. Observable.from over a
        // list emits synchronously, so the thread is complete when setPost returns.
        this.comments.clear();
        rx.Observable.from(post.getSortedComments()).subscribe(new Observer<Comment>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.logInfo(e.getMessage());
            }

            @Override
            public void onNext(Comment comment) {
                comments.add(new CommentItemViewModel(PostDetailViewModel.this, comment));
            }
        });
    }

    public void openImage() {
        getNavigator().openImage(this.post);
    }

    public void share() {
        getNavigator().sharePost(post);
    }

    /**
     * Requires setPost first, because post is null until then.
     */
    public int getPostId() {
        return post.getId();
    }


    @Override
    public void onCleared() {
        if (favoritesSubscription != null && !favoritesSubscription.isUnsubscribed()) {
            favoritesSubscription.unsubscribe();
        }

        if (imageGetter != null) {
            imageGetter = null;
        }


        super.onCleared();
    }
}
