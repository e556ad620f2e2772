/*
 * Turns user actions into Android navigation: each open method builds an Intent with the extras
 * its target activity reads and starts it from the wrapped activity. PostListActivity and
 * PostActivity are reused for categories, archives, search and posts, and only the extra keys
 * differ. openImprint goes through DeepLinkDispatchActivity, so the imprint is resolved like an
 * incoming link. openPrivacyPolicy builds a Post in memory from a bundled raw resource and shows
 * it through openPost.
 */
package de.pelvirex.kochschlaeger.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import de.pelvirex.kochschlaeger.KochschlaegerApplication;
import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.data.models.Attachment;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.state.DismissState;
import de.pelvirex.kochschlaeger.ui.activities.AboutActivity;
import de.pelvirex.kochschlaeger.ui.activities.BaseActivity;
import de.pelvirex.kochschlaeger.ui.activities.DeepLinkDispatchActivity;
import de.pelvirex.kochschlaeger.ui.activities.MainActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostListActivity;
import de.pelvirex.kochschlaeger.ui.screen.AddCommentDialog;
import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

import java.io.InputStream;

public class Navigator {
    private final Activity activity;
    /**
     * Set only when the activity is a BaseActivity, otherwise null; openCommentDialog needs its
     * support fragment manager, so that method only works from a BaseActivity.
     */
    private final BaseActivity host;

    public Navigator(Activity activity) {
        this.activity = activity;
        this.host = (activity instanceof BaseActivity ? (BaseActivity) activity : null);
    }

    /* general navigation */

    public void openHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The PostListActivity entry points differ only in their extra key: category_id here, then
     * archive_year with archive_month, query, and category_slug further down.
     */
    public void openCategory(int categoryId) {
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("category_id", categoryId);

        activity.startActivity(intent);
    }

    public void openArchive(int year, int month) {
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("archive_year", year);
        intent.putExtra("archive_month", month);

        activity.startActivity(intent);
    }

    /**
     * Starts the post from the clicked item's own context, not the wrapped activity. The item's
     * post_item_image is shared as post_image, and the system bar backgrounds are shared too when
     * they exist, so they take part in the transition.
     */
    public void openPostWithTransition(View view, Post post) {
        Intent intent = new Intent(view.getContext(), PostActivity.class);
        intent.putExtra("post_object", post);

        View statusBar = view.getRootView().findViewById(android.R.id.statusBarBackground);
        View navigationBar = view.getRootView().findViewById(android.R.id.navigationBarBackground);

        // One slot for the image plus one for each bar that was found. For example, a status bar
        // but no navigation bar view gives an array of 2, filled in order through i.
        Pair[] transitions = new Pair[1 +
                (statusBar != null ? 1 : 0) +
                (navigationBar != null ? 1: 0)];

        transitions[0] = Pair.create(view.findViewById(R.id.post_item_image), "post_image");
        int i = 1;
        if (statusBar != null) {
            transitions[i++] = Pair.create(statusBar, "android:status:background");
        }
        if (navigationBar != null) {
            transitions[i++] = Pair.create(navigationBar, "android:navigation:background");
        }

        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (Activity) view.getContext(), transitions);

        ActivityCompat.startActivity(
                (Activity) view.getContext(), intent, activityOptions.toBundle());
    }

    public void openCategory(Category category) {
        openCategory(category.getId());
    }

    public void openPost(Post post) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("post_object", post);

        activity.startActivity(intent);
    }

    /**
     * The dialog gets a new CommentFormViewModel tied to the post's detail view model and
     * parentCommentId, and is shown under the ADD_COMMENT_DIALOG tag.
     */
    public void openCommentDialog(PostDetailViewModel postDetailViewModel, int parentCommentId) {
        CommentFormViewModel formViewModel = new CommentFormViewModel(postDetailViewModel, parentCommentId);

        AddCommentDialog dialog = new AddCommentDialog();
        dialog.setViewModel(formViewModel);
        dialog.show(host.getSupportFragmentManager(), "ADD_COMMENT_DIALOG");
    }

    public void openSearch(String query) {
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }

    public DismissState getDismissState() {
        // The cast requires the app to run as KochschlaegerApplication.
        return ((KochschlaegerApplication) activity.getApplication()).getDismissState();
    }

    public void sharePost(Post post) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Rezept: " + post.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, post.getUrl());
        // The chooser offers every app that accepts plain text; the subject is the prefixed post
        // title and the body is the post URL.
        activity.startActivity(Intent.createChooser(intent, "Rezept teilen über"));
    }

    /**
     * Shows the full image of the post's thumbnail attachment in an image viewer.
     */
    public void openImage(Post post) {
        for (Attachment attachment : post.getAttachments()) {
            if (attachment.getId() == post.getThumbnailAttachmentId() && attachment.getImages().containsKey("full")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(attachment.getImages().get("full").getUrl()), "image/*");
                activity.startActivity(intent);
            }
        }
    }

    public void openCategoryBySlug(String slug) {
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("category_slug", slug);
        activity.startActivity(intent);
    }

    public void openAbout() {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    public void openImprint() {
        // The URI has the single path segment impressum, so DeepLinkDispatchActivity takes its
        // one-segment branch. The name does not fit the post-file pattern there, so the page is
        // fetched by that slug.
        Intent intent = new Intent(activity, DeepLinkDispatchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("//www.kitchen.example/impressum"));
        activity.startActivity(intent);
    }

    public void openPrivacyPolicy() {
        // This fallback text is shown if the raw resource cannot be read; any exception while
        // reading is swallowed and leaves it in place.
        String html = "Aufgrund eines Fehlers kann die lokal gespeicherte Datenschutzerklärung nicht geladen werden. Probieren Sie es später nocheinmal.";
        try (InputStream fileInputStream = activity.getResources().openRawResource(R.raw.privacy_policy)) {
            byte[] data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
            // The bytes are decoded with the platform default charset.
            html = new String(data);
        } catch (Exception e) {}

        // A local Post built from a title, the loaded text and a site URL, so PostActivity shows
        // it like any article.
        Post post = new Post(
                "Datenschutzerklärung",
                html,
                "https://www.kitchen.example/impressum"
        );

        openPost(post);
    }
}
