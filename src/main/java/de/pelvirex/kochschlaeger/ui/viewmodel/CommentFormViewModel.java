/*
 * Holds the fields of a new comment or reply on a post and sends them to the repository. The
 * validator is given all three fields and reports valid only when name, message and email are
 * filled and the email matches the platform's address pattern. The dialog uses this result to
 * enable its send button. After a successful send the new comment goes to the parent post model,
 * with a notice when it still awaits moderation.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.util.Patterns;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.ui.util.FormValidator;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Observer;
import util.log.Logger;

public class CommentFormViewModel extends ChildViewModel<PostDetailViewModel> {
    private final int postId;
    private final int parentCommentId;

    public ObservableField<String> name = new ObservableField<>("");
    public ObservableField<String> email = new ObservableField<>("");
    public ObservableField<String> message = new ObservableField<>("");

    public FormValidator formValidator = new FormValidator(new FormValidator.Validator() {
        @Override
        public boolean validate() {
            if (TextUtils.isEmpty(name.get())) {
                return false;
            }

            if (TextUtils.isEmpty(message.get())) {
                return false;
            }

            if (TextUtils.isEmpty(email.get())) {
                return false;
            }

            return (Patterns.EMAIL_ADDRESS.matcher(email.get()).matches());
        }
    }, name, email, message);

    public CommentFormViewModel(PostDetailViewModel parent, int parentCommentId) {
        super(parent);
        // The parent must already hold its post, since getPostId reads it.
        this.postId = parent.getPostId();
        this.parentCommentId = parentCommentId;

        message.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                try {
                    Logger.logDebug(URLEncoder.encode(message.get(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void submit() {
        // Sends the current field values together with the parent comment id given at
        // construction.
        PostRepository.getInstance().submitComment(postId, name.get(), email.get(), message.get(), parentCommentId).subscribe(
                new Observer<Comment>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed send leaves the form's fields as they are and only shows a
                        // toast.
                        getParent().getUiHelper().showToast("Beim Senden ist ein Fehler aufgetreten. Versuche es später noch einmal.");
                    }

                    @Override
                    public void onNext(Comment newComment) {
                        if ("pending".equals(newComment.getStatus())) {
                            getParent().getUiHelper().showToast("Dein Kommentar muss noch moderiert werden.");
                        }

                        // Added for both pending and published comments, so it appears in the
                        // thread right away.
                        getParent().addComment(newComment);
                    }
                }
        );
    }
}
