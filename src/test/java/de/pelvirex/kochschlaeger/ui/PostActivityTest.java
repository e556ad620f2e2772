/*
 * Robolectric tests for the recipe screen, run against the local server that StubServerTest
 * provides through its server field. Most tests open a post by its blog URL and then inspect the
 * live views: the header image and its colour, the inline image and links, the comment list and
 * reply dialog, the toolbar menu, the tutorial and the logged view actions. The last four tests
 * drive PostDetailViewModel and CommentFormViewModel directly, using Post and Comment objects
 * parsed from JSON by GSON. PostRepository is a shared singleton, so every test that marks a
 * favorite removes it again in a finally block. Tests that make the server fail switch it back the
 * same way, so later tests start from a clean state.
 */
package de.pelvirex.kochschlaeger.ui;

import static de.pelvirex.kochschlaeger.TestSupport.all;
import static de.pelvirex.kochschlaeger.TestSupport.follow;
import static de.pelvirex.kochschlaeger.TestSupport.launch;
import static de.pelvirex.kochschlaeger.TestSupport.settle;
import static de.pelvirex.kochschlaeger.TestSupport.text;
import static de.pelvirex.kochschlaeger.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.TestSupport;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.StubServerTest;
import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.databinding.PostFooterBinding;
import de.pelvirex.kochschlaeger.ui.activities.PostActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostListActivity;
import de.pelvirex.kochschlaeger.ui.screen.AddCommentDialog;
import de.pelvirex.kochschlaeger.ui.util.MaterialFavoriteButton;
import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest extends StubServerTest {
    /**
     * The paths the tests pass are appended to this base. The same string must appear in the
     * expected share text and in the logged view actions.
     */
    private static final String BLOG = "https://www.kitchen.example/";
    /**
     * The date pattern matches the dates that comment() writes. Gson's fromJson(String) reads
     * leniently, which is why the single-quoted values and unquoted names in these tests parse.
     */
    private static final Gson GSON = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * The cast fails if the URL routes to a different activity. The settle condition holds either
     * when the header image is not shown (a post without an image) or once its drawable is set, so
     * callers can read the bitmap straight away.
     */
    private static PostActivity open(final String path) {
        final PostActivity activity = (PostActivity) launch(BLOG + path);
        settle(() -> !(activity.getWindow().getDecorView().findViewById(R.id.postImageView).isShown())
                || ((android.widget.ImageView) activity.findViewById(R.id.postImageView)).getDrawable() != null);
        return activity;
    }

    /**
     * The search runs over the whole decor view, so text inside the toolbar, the header and a side
     * pane is found as well.
     */
    private static View content(final Activity activity, final String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Uses the Toolbar's own menu rather than the activity's options menu, because the tests read
     * items from the toolbar.
     */
    private static Menu menu(final Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Depends on the layout order: if the empty-state text is moved, or no longer directly
     * precedes the RecyclerView, this cast fails or returns the wrong view.
     */
    private static RecyclerView comments(final Activity activity) {
        // the list follows the text shown when there are no comments
        final View empty = content(activity, "Noch keine Kommentare");
        final ViewGroup parent = (ViewGroup) empty.getParent();
        return (RecyclerView) parent.getChildAt(parent.indexOfChild(empty) + 1);
    }

    /**
     * The first post has an image and the second does not; the test checks both header variants.
     */
    @Test
    public void theHeaderShowsTheFullImageInThePalettesColoursOrAPlainBar() {
        final PostActivity activity = open("tomatensuppe-100.html");
        final BitmapDrawable image = (BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.postImageView)).getDrawable();
        // A width of 600 shows the full image was loaded, not a thumbnail.
        assertEquals(600, image.getBitmap().getWidth());
        final int pixel = image.getBitmap().getPixel(0, 0);
        final AppBarLayout appBar = (AppBarLayout) activity.findViewById(R.id.collapsing_toolbar).getParent();
        // Waits until the background is a ColorDrawable whose colour differs from colorPrimary,
        // which means the palette colour has replaced the default.
        settle(() -> appBar.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) appBar.getBackground()).getColor() != activity.getResources().getColor(R.color.colorPrimary));
        final int header = ((ColorDrawable) appBar.getBackground()).getColor();
        // Only the red and blue channels are compared, each allowed to differ by up to 8 from the
        // image's top-left pixel; green is not checked.
        assertEquals(android.graphics.Color.red(pixel), android.graphics.Color.red(header), 8);
        assertEquals(android.graphics.Color.blue(pixel), android.graphics.Color.blue(header), 8);

        final PostActivity plain = open("gulasch-104.html");
        final TypedValue actionBar = new TypedValue();
        plain.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true);
        final View plainBar = (View) plain.findViewById(R.id.collapsing_toolbar).getParent();
        // Without an image the bar must be exactly as tall as the theme's actionBarSize. For
        // example, 56dp at density 1 converts to 56 px here.
        assertEquals(TypedValue.complexToDimensionPixelSize(actionBar.data, plain.getResources().getDisplayMetrics()),
                plainBar.getHeight());
        assertEquals(View.GONE, plain.findViewById(R.id.postImageViewContainer).getVisibility());
    }

    @Test
    public void theContentShowsItsInlineImageAtFullWidthTrimmedAndWithLinksThatOpen() {
        final PostActivity activity = open("tomatensuppe-100.html");
        final TextView text = (TextView) content(activity, "So gelingt");
        final Spanned content = (Spanned) text.getText();
        // Trailing whitespace, such as the blank lines that HTML paragraphs leave, must have been
        // trimmed from the text.
        assertFalse(Character.isWhitespace(content.charAt(content.length() - 1)));
        // the thumbnail is in the header already, so only the step image stays in the text
        final ImageSpan[] images = content.getSpans(0, content.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The image must span the text's inner width, so its bounds equal the view width minus the
        // left and right padding.
        assertEquals(text.getWidth() - text.getPaddingLeft() - text.getPaddingRight(), images[0].getDrawable().getBounds().width());
        // The height keeps a 3:2 ratio within 1 px; for example, a width of 300 gives a height of
        // 200.
        assertEquals(images[0].getDrawable().getBounds().width() * 2 / 3, images[0].getDrawable().getBounds().height(), 1);

        // Clicking the first link has to start an activity that carries post 100 as its
        // post_object extra.
        content.getSpans(0, content.length(), URLSpan.class)[0].onClick(text);
        final Activity linked = follow();
        assertEquals(100, linked.getIntent().<Post>getParcelableExtra("post_object").getId());
    }

    @Test
    public void commentsStandUnderTheirParentsIndentedWithGermanTimes() {
        final PostActivity activity = open("tomatensuppe-100.html");
        final RecyclerView list = comments(activity);
        assertEquals(View.GONE, content(activity, "Noch keine Kommentare").getVisibility());
        final List<String> rows = new ArrayList<>();
        final List<Integer> indents = new ArrayList<>();
        // For each row, records the first text (the author's name) and the left padding, which
        // encodes the nesting depth.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).get(0));
            indents.add(list.getChildAt(i).getPaddingLeft());
        }
        assertEquals(Arrays.asList("Anna", "Bernd", "Carla", "Dora", "Emil"), rows);
        assertEquals("Anna", ((PostFooterBinding) DataBindingUtil.getBinding(list.getChildAt(0))).mNameView.getText().toString());
        // Each reply level adds 8 px of padding: Bernd sits one level under Anna and Carla two
        // levels, while Dora and Emil are top-level comments.
        assertEquals(Arrays.asList(0, 8, 16, 0, 0), indents);
        // The second text is a relative German time, such as "vor 3 Tagen", not an absolute date.
        assertTrue(texts(list.getChildAt(0)).get(1).startsWith("vor "));

        // Post 102 has no comments, so the empty-state text must stay visible.
        final PostActivity none = open("apple-pie-102.html");
        assertEquals(View.VISIBLE, content(none, "Noch keine Kommentare").getVisibility());
    }

    @Test
    public void theToolbarHostsTheRecipesMenuAndShareStartsTheChooser() {
        final PostActivity activity = open("tomatensuppe-100.html");
        final Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.action_favorite).isVisible());
        assertNotNull(menu.findItem(R.id.action_search));
        // Share wraps a send intent in a chooser. The subject is "Rezept: " followed by the title,
        // and the text is the post's URL.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rezept: Tomatensuppe & Basilikum", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.kitchen.example/tomatensuppe-100.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFavoriteButtonsFollowTheViewModelAndTheTutorialShowsOnce() {
        final PostActivity first = open("tomatensuppe-100.html");
        // Exactly one TapTargetView must appear the first time a post is opened.
        assertEquals(1, all(first.getWindow().getDecorView(), TapTargetView.class).size());
        final MaterialFavoriteButton button = (MaterialFavoriteButton) menu(first).findItem(R.id.action_favorite).getActionView();
        try {
            // The binding runs both ways: a click writes post 100 to the repository, and removing
            // 100 from the repository unchecks the button.
            button.performClick();
            assertTrue(PostRepository.getInstance().observeFavorites().toBlocking().first().contains(100));
            PostRepository.getInstance().removeFavorite(100);
            assertFalse(button.isFavorite());
        } finally {
            PostRepository.getInstance().removeFavorite(100);
        }
        final PostActivity second = open("kartoffelsalat-103.html");
        // The second opening, within the same test, must show no tutorial.
        assertTrue(all(second.getWindow().getDecorView(), TapTargetView.class).isEmpty());

        // the header's button is linked until the menu's takes over
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("post_object", second.getIntent().<Post>getParcelableExtra("post_object"));
        // Only create() is run, so the toolbar menu has not yet taken over the favorite. The
        // header's favorite_button must still track the repository.
        final PostActivity created = Robolectric.buildActivity(PostActivity.class, intent).create().get();
        final MaterialFavoriteButton header = created.findViewById(R.id.favorite_button);
        try {
            PostRepository.getInstance().addFavorite(103);
            assertTrue(header.isFavorite());
        } finally {
            PostRepository.getInstance().removeFavorite(103);
        }
    }

    @Test
    public void aTurnedScreenStillFollowsTheFavorites() {
        open("kartoffelsalat-103.html");
        // The recreated activity must bind its menu button to the repository again; otherwise it
        // would miss the later addFavorite.
        final PostActivity turned = (PostActivity) TestSupport.recreate();
        try {
            PostRepository.getInstance().addFavorite(103);
            assertTrue(((MaterialFavoriteButton) menu(turned).findItem(R.id.action_favorite).getActionView()).isFavorite());
        } finally {
            PostRepository.getInstance().removeFavorite(103);
        }
    }

    @Test
    public void aReplyFormRestoredWithoutItsFormCloses() {
        final PostActivity activity = open("apfelkuchen-101.html");
        // The dialog is shown with no arguments, as happens when the system restores it without
        // its form. Within 300 ms it must have removed itself from the fragment manager.
        new AddCommentDialog().show(activity.getSupportFragmentManager(), "ADD_COMMENT_DIALOG");
        TestSupport.settleFor(300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ADD_COMMENT_DIALOG"));
    }

    @Test
    public void aPageHasNoFavorite() {
        // "impressum" loads a page rather than a post, so neither the menu nor the header may
        // offer a favorite.
        final PostActivity page = open("impressum");
        assertFalse(menu(page).findItem(R.id.action_favorite).isVisible());
        assertFalse(page.findViewById(R.id.favorite_button).isShown());
    }

    @Test
    public void searchingFromTheMenuCollapsesTheHeaderAndShowsTheMatches() {
        final PostActivity activity = open("tomatensuppe-100.html");
        final MenuItem search = menu(activity).findItem(R.id.action_search);
        activity.onOptionsItemSelected(search);
        search.expandActionView();
        TestSupport.settleFor(500);
        final View appBar = (View) activity.findViewById(R.id.collapsing_toolbar).getParent();
        // A bottom edge smaller than the height means the app bar has scrolled partly out of view,
        // that is, the header has collapsed.
        assertTrue(appBar.getBottom() < appBar.getHeight());
        ((SearchView) search.getActionView()).setQuery("suppe", true);
        final Activity list = follow();
        assertTrue(list instanceof PostListActivity);
        // Submitting the query must open PostListActivity with the query in the
        // SearchManager.QUERY extra.
        assertEquals("suppe", list.getIntent().getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void theWideLayoutShowsTheCommentsBesideTheRecipeWithTheirOwnToolbar() {
        final PostActivity activity = open("tomatensuppe-100.html");
        // At 900dp width the comments get their own toolbar, and the favorite and share actions
        // live in its menu.
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_comments)).getMenu();
        assertTrue(menu.findItem(R.id.action_favorite).isVisible());
        // The comments() helper still finds the list here, so the wide layout keeps the empty text
        // directly before the RecyclerView.
        assertEquals(5, comments(activity).getAdapter().getItemCount());
        final TextView text = (TextView) content(activity, "So gelingt");
        final ImageSpan image = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
        // The inline image is fitted to the width of the narrower recipe column.
        assertEquals(text.getWidth() - text.getPaddingLeft() - text.getPaddingRight(), image.getDrawable().getBounds().width());
        ((MaterialFavoriteButton) menu.findItem(R.id.action_favorite).getActionView()).performClick();
        try {
            assertTrue(PostRepository.getInstance().observeFavorites().toBlocking().first().contains(100));
        } finally {
            PostRepository.getInstance().removeFavorite(100);
        }
        menu.performIdentifierAction(R.id.action_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        final int items = menu.size();
        activity.supportInvalidateOptionsMenu();
        TestSupport.settleFor(300);
        // Invalidating the options menu must not add the comment toolbar's items a second time, so
        // the item count stays the same.
        assertEquals(items, menu.size());
    }

    @Test
    public void theViewIsReportedOnStartAndEndedOnStop() {
        final PostActivity activity = open("tomatensuppe-100.html");
        activity.onStop();
        final List<String> reports = new ArrayList<>();
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseUserActions")) {
            reports.add(item.msg);
        }
        // Only the first and last entries under this log tag are checked: a start action from
        // opening the screen and an end action from onStop.
        assertEquals("start ViewAction Tomatensuppe & Basilikum https://www.kitchen.example/tomatensuppe-100.html (not uploaded)", reports.get(0));
        assertEquals("end ViewAction Tomatensuppe & Basilikum https://www.kitchen.example/tomatensuppe-100.html (not uploaded)", reports.get(reports.size() - 1));
    }

    @Test
    public void aReplyIsCheckedSentAndShownUnderItsParent() throws Exception {
        final PostActivity activity = open("apfelkuchen-101.html");
        comments(activity).getChildAt(0).findViewById(R.id.comment_reply).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's inputs are taken in view order: index 0 is the name, 1 the email and 2 the
        // message.
        final EditText[] inputs = {all(dialog.getWindow().getDecorView(), EditText.class).get(0),
                all(dialog.getWindow().getDecorView(), EditText.class).get(1), all(dialog.getWindow().getDecorView(), EditText.class).get(2)};
        final View send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(send.isEnabled());
        inputs[0].setText("Gina");
        inputs[2].setText("Lecker & einfach");
        // An address without a dot in its domain, like this one, keeps the send button disabled.
        inputs[1].setText("gina@example");
        assertFalse(send.isEnabled());
        inputs[1].setText("gina@example.org");
        assertTrue(send.isEnabled());

        send.performClick();
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Dein Kommentar muss noch moderiert werden.", ShadowToast.getTextOfLatestToast());
        final RecyclerView list = comments(activity);
        // The new reply must appear directly under its parent as the second row, with one level (8
        // px) of indent.
        settle(() -> list.getChildCount() == 2);
        assertEquals("Gina", texts(list.getChildAt(1)).get(0));
        assertEquals(8, list.getChildAt(1).getPaddingLeft());
        // Scanner with the \A delimiter reads the whole response as a single token.
        final String stored = new java.util.Scanner(new java.net.URL(server.apiUrl() + "get_post/?post_id=101").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // Whitespace is stripped so the server's JSON formatting does not matter, although key
        // order still does. The reply was stored with parent 6, the id of the first comment.
        assertTrue(stored.replaceAll("\\s", "").contains("\"parent\":6,\"name\":\"Gina\""));
    }

    @Test
    public void aFailedReplyTellsTheUser() {
        final PostActivity activity = open("apfelkuchen-101.html");
        comments(activity).getChildAt(0).findViewById(R.id.comment_reply).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        // The count is taken before sending, so the test can prove a failed reply adds no row.
        final int before = comments(activity).getAdapter().getItemCount();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Hans");
        all(dialog.getWindow().getDecorView(), EditText.class).get(1).setText("hans@example.org");
        all(dialog.getWindow().getDecorView(), EditText.class).get(2).setText("Hallo");
        server.setFailing(true);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(() -> ShadowToast.getLatestToast() != null);
        } finally {
            server.setFailing(false);
        }
        assertEquals("Beim Senden ist ein Fehler aufgetreten. Versuche es später noch einmal.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(activity).getAdapter().getItemCount());
    }

    /**
     * Builds the view model outside any activity; the UiHelper is set before the post, in this
     * order.
     */
    private static PostDetailViewModel viewModel(final String json) {
        final PostDetailViewModel viewModel = new PostDetailViewModel();
        viewModel.setUiHelper(new UiHelper(RuntimeEnvironment.getApplication()));
        viewModel.setPost(GSON.fromJson(json, Post.class));
        return viewModel;
    }

    /**
     * A reply with parent 0 is a top-level comment. The date follows GSON's pattern, so parsing it
     * cannot fail.
     */
    private static Comment comment(final int id, final int parent) {
        return GSON.fromJson(
                "{id:" + id + ",parent:" + parent + ",name:'n',content:'c',date:'2016-03-01 10:00:00'}", Comment.class);
    }

    @Test
    public void theHeaderTakesTheThumbnailWithoutItsSize() {
        // The "-150x150" size suffix is dropped from the thumbnail URL, giving the full-size
        // image.
        assertEquals("https://b/i/suppe.png", viewModel("{id:1,type:'post',title:'t',content:'',"
                + "attachments:[{id:5,images:{thumbnail:{url:'https://b/i/suppe-150x150.png'}}}]}").imageUrl);
        assertEquals("https://b/i/suppe.png", viewModel("{id:1,type:'post',title:'t',content:'',"
                + "attachments:[{id:5,images:{thumbnail:{url:'https://b/i/suppe.png'}}}]}").imageUrl);
        // A post without attachments gives an empty string, not null.
        assertEquals("", viewModel("{id:1,type:'post',title:'t',content:'',attachments:[]}").imageUrl);
    }

    /**
     * setPost is called twice, so the favorite must be bound only to the second post.
     */
    @Test
    public void theFavoriteFollowsOnlyTheLastPostSet() {
        final PostDetailViewModel viewModel = viewModel("{id:201,type:'post',title:'a',content:'',attachments:[]}");
        viewModel.setPost(GSON.fromJson("{id:202,type:'post',title:'b',content:'',attachments:[]}", Post.class));
        try {
            // Setting favorite to true must write only 202, not the first post's 201.
            viewModel.favorite.set(true);
            assertEquals(java.util.Collections.singleton(202), PostRepository.getInstance().observeFavorites().toBlocking().first());
            PostRepository.getInstance().removeFavorite(202);
            PostRepository.getInstance().addFavorite(201);
            // A repository change for the old post 201 must not flip the flag, because the view
            // model follows 202 only.
            assertFalse(viewModel.favorite.get());
            assertEquals(java.util.Collections.singleton(201), PostRepository.getInstance().observeFavorites().toBlocking().first());
        } finally {
            PostRepository.getInstance().removeFavorite(201);
            PostRepository.getInstance().removeFavorite(202);
        }
    }

    @Test
    public void aReplyGoesRightAfterItsParentAndAnOrphanToTheEnd() {
        final PostDetailViewModel viewModel = viewModel("{id:1,type:'post',title:'t',content:'',attachments:[],comments:["
                + GSON.toJson(comment(5, 0)) + "," + GSON.toJson(comment(7, 5)) + "," + GSON.toJson(comment(9, 0)) + "]}");
        // Reply 11 goes directly after its parent 5, ahead of the older reply 7, giving 5, 11, 7,
        // 9. Comment 12 names a parent 42 that does not exist, so it is appended at the end with
        // indent 0.
        viewModel.addComment(comment(11, 5));
        viewModel.addComment(comment(12, 42));
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < viewModel.comments.size(); i++) {
            ids.add(viewModel.comments.get(i).getId());
        }
        assertEquals(Arrays.asList(5, 11, 7, 9, 12), ids);
        assertEquals(1, viewModel.comments.get(1).getIndention());
        assertEquals(0, viewModel.comments.get(4).getIndention());

        // This JSON has no comments array, yet addComment must still produce a list of one.
        final PostDetailViewModel empty = viewModel("{id:1,type:'post',title:'t',content:'',attachments:[]}");
        empty.addComment(comment(13, 0));
        assertEquals(1, empty.comments.size());
    }

    @Test
    public void theFormNeedsANameAMessageAndAValidAddress() {
        final CommentFormViewModel form = new CommentFormViewModel(
                viewModel("{id:1,type:'post',title:'t',content:'',attachments:[]}"), 0);
        final boolean[] notified = {false};
        // The validator must tell observers whenever any field changes, so a bound send button can
        // update.
        form.formValidator.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
                notified[0] = true;
            }
        });
        form.email.set("a@b.de");
        assertTrue(notified[0]);
        form.message.set("Hallo");
        assertFalse(form.formValidator.isValid());
        form.name.set("Anna");
        // A valid form needs a non-empty name, a non-empty message and an email whose domain
        // contains a dot; "a@b" fails this and so does an empty email.
        assertTrue(form.formValidator.isValid());
        form.message.set("");
        assertFalse(form.formValidator.isValid());
        form.message.set("Hallo");
        form.email.set("a@b");
        assertFalse(form.formValidator.isValid());
        form.email.set("");
        assertFalse(form.formValidator.isValid());
    }
}
