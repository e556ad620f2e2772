/*
 * Tests the about screen, which is reached through the about item in the home screen's menu. One
 * helper walks the view tree to list each card row and whether it shows an icon, and another finds
 * a row by its text so it can be clicked. After a click, the tests check the activity started
 * next, the latest dialog or the intents the application recorded. A last test checks that up
 * finishes the screen.
 */
package de.pelvirex.kochschlaeger.ui;

import static de.pelvirex.kochschlaeger.TestSupport.first;
import static de.pelvirex.kochschlaeger.TestSupport.follow;
import static de.pelvirex.kochschlaeger.TestSupport.launch;
import static de.pelvirex.kochschlaeger.TestSupport.text;
import static de.pelvirex.kochschlaeger.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.StubServerTest;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.activities.AboutActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends StubServerTest {
    private static Activity about() {
        // launch(null) opens the home screen, and follow() supplies the activity that the menu
        // click started; the first test checks that it is an AboutActivity.
        final Activity home = launch(null);
        shadowOf(home).clickMenuItem(R.id.action_about);
        return follow();
    }

    /** The rows of the cards: each item's first text, with a mark for an item that has an icon. */
    private static void rows(final View view, final List<String> rows) {
        // A row is a LinearLayout whose first child is an ImageView. The recursion stops at a row,
        // so the texts inside it are not listed a second time.
        if (view instanceof LinearLayout && ((LinearLayout) view).getChildAt(0) instanceof ImageView) {
            // An ImageView without a drawable marks its row with "no icon: ". The expected list
            // contains no such mark, so it asserts that every row has an icon.
            final boolean icon = ((ImageView) ((LinearLayout) view).getChildAt(0)).getDrawable() != null;
            rows.add((icon ? "" : "no icon: ") + texts(view).get(0));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static View row(final Activity activity, final String text) {
        // The text view's grandparent is taken as the clickable row, so this relies on the text
        // sitting one container deep inside the row.
        return (View) text(activity.getWindow().getDecorView(), text).getParent().getParent();
    }

    @Test
    public void theCardsShowTheirItemsInOrderWithIcons() {
        final Activity activity = about();
        assertTrue(activity instanceof AboutActivity);
        final List<String> rows = new ArrayList<>();
        rows(activity.getWindow().getDecorView(), rows);
        assertEquals(Arrays.asList("Kochschläger", "Version", "App bewerten", "Impressum", "Datenschutzerklärung", "Lizenzen",
                "Erika Musterfrau", "Mail", "Twitter", "Facebook", "Website", "Max Mustermann", "Github"), rows);
        final List<String> texts = texts(activity.getWindow().getDecorView());
        // These texts are only checked for presence, because rows() records just the first text of
        // each row.
        assertTrue(texts.containsAll(Arrays.asList("Artikel", "App", "1.0", "info@kitchen.example", "@ExampleKitchen")));
        assertEquals("Über die App", ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theImprintOpensThePageThroughTheLinkDispatcher() {
        final Activity activity = about();
        row(activity, "Impressum").performClick();
        final Activity page = follow();
        assertTrue(page instanceof PostActivity);
        // The opened screen receives the page as a Post parcelable under the "post_object" extra.
        assertEquals("Impressum", page.getIntent().<Post>getParcelableExtra("post_object").getTitle());
    }

    @Test
    public void thePrivacyPolicyShowsTheBundledPageAsARecipeScreen() {
        final Activity activity = about();
        row(activity, "Datenschutzerklärung").performClick();
        final Activity page = follow();
        final Post policy = page.getIntent().getParcelableExtra("post_object");
        assertEquals("page", policy.getType());
        final List<String> texts = texts(page.getWindow().getDecorView());
        // The text right after the "Datenschutzerklärung" title must contain the policy's body.
        assertTrue(texts.get(texts.indexOf("Datenschutzerklärung") + 1).contains("Diese App zeigt die Rezepte des Blogs."));
    }

    @Test
    public void theLicencesShowTheBundledFile() {
        final Activity activity = about();
        row(activity, "Lizenzen").performClick();
        // The licences open in a dialog rather than an activity, so the WebView is looked up in
        // the latest dialog's window.
        final WebView web = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Lizenzen"));
    }

    @Test
    public void mailRateAndWebsiteStartTheirIntents() {
        final Activity activity = about();
        row(activity, "Mail").performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, so the action and data are
        // read from the inner intent.
        final Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@kitchen.example", mail.getDataString());

        // getNextStartedActivity takes each recorded intent off the queue in turn, so each click
        // is checked against its own intent.
        row(activity, "App bewerten").performClick();
        assertEquals("market://details?id=de.pelvirex.kochschlaeger",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        row(activity, "Website").performClick();
        final Intent website = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://kitchen.example", website.getDataString());
    }

    @Test
    public void upClosesTheScreen() {
        final Activity activity = about();
        // Up reaches the activity as a menu selection with the id android.R.id.home.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
