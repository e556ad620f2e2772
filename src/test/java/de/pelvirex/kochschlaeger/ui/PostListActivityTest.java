/*
 * Robolectric tests for the post list screen, run against the local server from StubServerTest. A
 * list is reached from the home screen's Navigator, from a category, month or search URL, or from
 * a new search inside the screen. The helpers read the fragment's PagedListViewModel directly and
 * turn its items into titles, so each test compares plain strings and the action bar title.
 * Further tests cover restoring after process death, paging after a failed load, URL routing to
 * MainActivity or PostActivity, and Up.
 */
package de.pelvirex.kochschlaeger.ui;

import static de.pelvirex.kochschlaeger.TestSupport.follow;
import static de.pelvirex.kochschlaeger.TestSupport.launch;
import static de.pelvirex.kochschlaeger.TestSupport.settle;
import static de.pelvirex.kochschlaeger.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.StubServerTest;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.activities.MainActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostListActivity;
import de.pelvirex.kochschlaeger.ui.screen.PostListFragment;
import de.pelvirex.kochschlaeger.ui.util.ViewModelCache;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem;
import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest extends StubServerTest {
    private static final String BLOG = "https://www.kitchen.example";
    /**
     * The cast assumes the list fragment sits in fragment_container of a PostListActivity.
     */
    private static PagedListViewModel<?> list(final Activity activity) {
        final PostListFragment<?> fragment = (PostListFragment<?>) ((PostListActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.getViewModel();
    }

    /**
     * Waits until the view model's state is no longer 1, then returns the category header as
     * "[title]" and each post's title. Any other item kind is skipped.
     */
    private static List<String> shown(final Activity activity) {
        final PagedListViewModel<?> list = list(activity);
        settle(() -> list.state.get() != 1);
        final List<String> shown = new ArrayList<>();
        for (final ListItem<?> item : list.items) {
            if (item instanceof ListItem.CategoryFilterItem) {
                shown.add("[" + ((ListItem.CategoryFilterItem<?>) item).title.get() + "]");
            } else if (item instanceof ListItem.PostItem) {
                shown.add(((ListItem.PostItem<?>) item).post.getTitle());
            }
        }
        return shown;
    }

    private static String title(final Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    /**
     * The list starts with a header carrying the category's long description, while the action bar
     * shows its short name.
     */
    @Test
    public void aCategoryFromTheHomeScreenShowsItsRecipesUnderItsDescription() {
        new Navigator(launch(null)).openCategory(4);
        final Activity activity = follow();
        assertEquals(Arrays.asList("[Kuchen, Torten & Gebäck]", "Pflaumenkuchen & Streusel", "Zwiebelkuchen",
                "Käsekuchen", "Apple Pie – ganz klassisch", "Apfelkuchen vom Blech"), shown(activity));
        assertEquals("Kuchen", title(activity));
    }

    @Test
    public void aCategoryLinkShowsThatCategoryAndAnUnknownOneTheEmptyMessage() {
        final Activity activity = launch(BLOG + "/category/suppen");
        assertEquals(Arrays.asList("[Suppen & Eintöpfe für jeden Tag]", "Gazpacho", "Linsensuppe", "Kürbissuppe",
                "Tomatensuppe & Basilikum"), shown(activity));
        assertEquals("Suppen", title(activity));

        final Activity unknown = launch(BLOG + "/category/gibt-es-nicht");
        // An unknown category settles in state 2 and shows the empty-state message.
        settle(() -> list(unknown).state.get() == 2);
        assertTrue(texts(unknown.findViewById(R.id.fragment_container)).contains("Es wurden keine Rezepte gefunden."));
    }

    @Test
    public void aMonthLinkShowsThatMonthsRecipesUnderItsGermanName() {
        // Month 3 of 2016 is titled with the German month name, "März 2016".
        final Activity activity = launch(BLOG + "/date/2016/3");
        assertEquals(Arrays.asList("Apple Pie – ganz klassisch", "Apfelkuchen vom Blech", "Tomatensuppe & Basilikum"),
                shown(activity));
        assertEquals("März 2016", title(activity));
    }

    @Test
    public void aSearchShowsItsMatchesAndANewSearchReplacesThemInTheSameScreen() {
        // The "+" in the query decodes to a space, and the decoded query becomes the title.
        final Activity activity = launch(BLOG + "/?s=apple+klassisch");
        assertEquals(Arrays.asList("Apple Pie – ganz klassisch"), shown(activity));
        assertEquals("apple klassisch", title(activity));

        search(activity, "suppe");
        assertEquals(Arrays.asList("Linsensuppe", "Kürbissuppe", "Tomatensuppe & Basilikum"), shown(activity));
        assertEquals("suppe", title(activity));
    }

    /**
     * The submitted query must come back to the same activity and not open a new one.
     */
    private static void search(final Activity activity, final String query) {
        final MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(query, true);
        assertSame(activity, follow());
    }

    @Test
    public void aSearchFromACategoryIsWhatTheScreenShowsWhenTheSystemRestoresIt() {
        final Activity activity = launch(BLOG + "/category/suppen");
        shown(activity);
        search(activity, "apple");
        final Bundle state = new Bundle();
        ((PostListActivity) activity).onSaveInstanceState(state);
        // the process has ended, so the cached view model is gone
        ViewModelCache.getInstance().get(state.getInt("view_model_cache_key"));
        // The restored activity keeps its original category intent but must show the last search,
        // so the query has to come from the saved bundle.
        final Activity restored = Robolectric.buildActivity(PostListActivity.class, activity.getIntent()).setup(state).get();
        assertEquals(Arrays.asList("Apple Pie – ganz klassisch"), shown(restored));
        assertEquals("apple", title(restored));
    }

    @Test
    public void aNewSearchAfterAFailedPageStartsAgainFromItsFirstPage() {
        final Activity activity = launch(BLOG + "/?s=e");
        final PagedListViewModel<?> list = list(activity);
        // The first page holds 15 matches and the next page adds 3, for 18 in total.
        assertEquals(15, shown(activity).size());
        server.setFailing(true);
        try {
            list.loadNextPage();
            settle(() -> ShadowToast.getLatestToast() != null);
        } finally {
            server.setFailing(false);
        }
        // A new search must reset paging: it shows the first 15 again, and the next page then
        // reaches 18. It must not resume from where the failed page stopped.
        search(activity, "e");
        assertEquals(15, shown(activity).size());
        list.loadNextPage();
        settle(() -> shown(activity).size() == 18);
        assertEquals(18, shown(activity).size());
    }

    @Test
    public void linksOpenTheHomeScreenARecipeOrAPage() {
        assertTrue(launch(BLOG + "/") instanceof MainActivity);

        final Activity recipe = launch(BLOG + "/apple-pie-102.html");
        assertTrue(recipe instanceof PostActivity);
        assertEquals(102, recipe.getIntent().<Post>getParcelableExtra("post_object").getId());

        final Activity page = launch(BLOG + "/impressum");
        assertTrue(page instanceof PostActivity);
        assertEquals("page", page.getIntent().<Post>getParcelableExtra("post_object").getType());
    }

    @Test
    public void linksToNothingTheAppKnowsOpenTheHomeScreen() {
        // An unknown post id, a bare category path, a dated slug, a year on its own and a
        // non-numeric month all fall back to the home screen.
        assertTrue(launch(BLOG + "/kuchen-999.html") instanceof MainActivity);
        assertTrue(launch(BLOG + "/category") instanceof MainActivity);
        assertTrue(launch(BLOG + "/2016/03/kuchen") instanceof MainActivity);
        assertTrue(launch(BLOG + "/date/2016") instanceof MainActivity);
        assertTrue(launch(BLOG + "/date/2016/maerz") instanceof MainActivity);
    }

    @Test
    public void upClosesTheList() {
        final Activity activity = launch(BLOG + "/date/2016/3");
        // A home (Up) item must finish the list rather than open another screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
