/*
 * Tests the home screen: a ViewPager with three tabs, each a BindingFragment whose view model is
 * filled from the stub server. Tests switch the server to failing or unreachable to drive the
 * first-page error screen, the toast or snackbar for a later page, and the retries. They pass
 * settle() the same condition they assert next, so that asynchronous loads can finish first. Other
 * tests follow taps to the recipe, category, search and about screens. They also watch favorites
 * through PostRepository and check that a recreated activity keeps the same list view model.
 */
package de.pelvirex.kochschlaeger.ui;

import static de.pelvirex.kochschlaeger.TestSupport.first;
import static de.pelvirex.kochschlaeger.TestSupport.follow;
import static de.pelvirex.kochschlaeger.TestSupport.launch;
import static de.pelvirex.kochschlaeger.TestSupport.settle;
import static de.pelvirex.kochschlaeger.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.pelvirex.kochschlaeger.TestSupport;
import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.StubServerTest;
import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.databinding.PostCardBinding;
import de.pelvirex.kochschlaeger.ui.activities.AboutActivity;
import de.pelvirex.kochschlaeger.ui.activities.MainActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostActivity;
import de.pelvirex.kochschlaeger.ui.activities.PostListActivity;
import de.pelvirex.kochschlaeger.ui.screen.BindingFragment;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem;
import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {
    @Before
    public void serverUp() {
        // Several tests switch the server off, so each test starts with a server that answers and
        // can be reached.
        server.setFailing(false);
        server.setReachable(true);
    }

    /** The pager's fragment at the position, found by the tag FragmentPagerAdapter gives it. */
    private static BindingFragment<?, ?> tab(final Activity activity, final int position) {
        // The pager opens on item 1, and ViewPager's default offscreen limit of one keeps items 0
        // and 2 created as well, so all three tabs can be found. A position without a fragment
        // gives null here.
        return (BindingFragment<?, ?>) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    static View page(final Activity activity, final int position) {
        return tab(activity, position).getView();
    }

    static PagedListViewModel<?> list(final Activity activity, final int position) {
        // The cast assumes the fragment's view model is a PagedListViewModel; the tests call this
        // for tabs 1 and 2.
        return (PagedListViewModel<?>) tab(activity, position).getViewModel();
    }

    private static int posts(final PagedListViewModel<?> list) {
        int posts = 0;
        // Only PostItem entries count. The category row and any loading row are skipped, so a
        // first page counts 15 even though the list holds more items.
        for (final ListItem<?> item : list.items) {
            posts += item instanceof ListItem.PostItem ? 1 : 0;
        }
        return posts;
    }

    private static void scrollToEnd(final View page) {
        final RecyclerView recycler = first(page, RecyclerView.class);
        // Jumps to the last adapter position and then scrolls 50 pixels further down; the tests
        // rely on this to start loading the next page.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        recycler.scrollBy(0, 50);
    }

    @Test
    public void theHomeScreenShowsThreeTabsWithTheNewestRecipesFirst() {
        final Activity activity = launch(null);
        final TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("Kategorien", "Artikel", "Favoriten"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // The pager opens on tab 1, "Artikel", which lies between the categories tab and the
        // favorites tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        final List<String> texts = texts(page(activity, 1));
        // six top categories by post count, without ids 1 and 316, which have the most
        assertEquals(Arrays.asList("Kuchen", "Suppen", "Hauptgerichte", "Salate", "Desserts", "Getränke"), texts.subList(0, 6));
        // After the six category texts come the first post's title and then its excerpt, which
        // begins with that title.
        assertEquals("Pflaumenkuchen & Streusel", texts.get(6));
        assertTrue(texts.get(7).startsWith("Pflaumenkuchen & Streusel: einfach"));
        // Child 0 of the recycler is the category row, so child 1 is the first post card, which is
        // read back through its data binding.
        final PostCardBinding card = DataBindingUtil.getBinding(first(page(activity, 1), RecyclerView.class).getChildAt(1));
        assertEquals("Pflaumenkuchen & Streusel", card.mTitle.getText().toString());
        // The image loads asynchronously, so the test waits for a drawable before asserting that
        // one is set.
        settle(() -> ((ImageView) page(activity, 1).findViewById(R.id.post_item_image)).getDrawable() != null);
        assertNotNull(((ImageView) page(activity, 1).findViewById(R.id.post_item_image)).getDrawable());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageBelowALoadingRow() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> list = list(activity, 1);
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] loadingRowLast = {false};
        list.items.addOnListChangedCallback(new android.databinding.ObservableList.OnListChangedCallback<android.databinding.ObservableList<ListItem>>() {
            @Override
            public void onChanged(android.databinding.ObservableList<ListItem> sender) {
            }

            @Override
            public void onItemRangeChanged(android.databinding.ObservableList<ListItem> sender, int start, int count) {
            }

            @Override
            public void onItemRangeInserted(android.databinding.ObservableList<ListItem> sender, int start, int count) {
                // The flag is set if an insertion leaves a LoadingItem last while exactly 15 posts
                // are shown, that is, if the loading row appears under the first page before the
                // second page arrives.
                loadingRowLast[0] |= sender.get(sender.size() - 1) instanceof ListItem.LoadingItem && posts(list) == 15;
                // Once new posts arrive, each insertion must still leave the loading row last. The
                // posts therefore go in above the loading row, and the row is removed only
                // afterwards.
                if (posts(list) > 15) {
                    assertTrue(sender.get(sender.size() - 1) instanceof ListItem.LoadingItem);
                }
            }

            @Override
            public void onItemRangeMoved(android.databinding.ObservableList<ListItem> sender, int from, int to, int count) {
            }

            @Override
            public void onItemRangeRemoved(android.databinding.ObservableList<ListItem> sender, int start, int count) {
            }
        });
        // The callback was added after the first page had loaded, so it only sees the insertions
        // caused by the scroll.
        assertEquals(15, posts(list));
        scrollToEnd(page(activity, 1));
        // The second page adds 3 posts, giving 15 + 3 = 18, and the wait also lasts until the
        // loading row is gone.
        settle(() -> posts(list) == 18 && !(list.items.get(list.items.size() - 1) instanceof ListItem.LoadingItem));
        assertTrue(loadingRowLast[0]);
        assertEquals(18, posts(list));
        // Index 0 holds the category row, so index 18 holds the 18th and last post.
        assertEquals("Tomatensuppe & Basilikum", ((ListItem.PostItem<?>) list.items.get(18)).post.getTitle());
    }

    @Test
    public void tappingARecipeOpensItsScreen() {
        final Activity activity = launch(null);
        final RecyclerView recycler = first(page(activity, 1), RecyclerView.class);
        ((ViewGroup) recycler.getChildAt(1)).getChildAt(0).performClick();
        final Activity recipe = follow();
        assertTrue(recipe instanceof PostActivity);
        assertEquals(117, recipe.getIntent().<Post>getParcelableExtra("post_object").getId());
    }

    @Test
    public void tappingATopCategoryOpensItsList() {
        final Activity activity = launch(null);
        final RecyclerView recycler = first(page(activity, 1), RecyclerView.class);
        ((ViewGroup) ((ViewGroup) recycler.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        final Activity list = follow();
        assertTrue(list instanceof PostListActivity);
        assertEquals(3, list.getIntent().getIntExtra("category_id", 0));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        // The server fails before launch, so the very first page request fails.
        server.setFailing(true);
        final Activity activity = launch(null);
        final View page = page(activity, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_picture).getVisibility());
        assertTrue(texts(page).contains("Beim Laden der Rezepte ist ein Fehler aufgetreten."));
        // The first Button on the page is the error screen's retry button.
        final Button retry = first(page, Button.class);
        assertEquals(View.VISIBLE, retry.getVisibility());

        server.setFailing(false);
        retry.performClick();
        settle(() -> posts(list(activity, 1)) == 15);
        assertEquals(15, posts(list(activity, 1)));
        // After a successful retry, the retry button is hidden and the list is shown again.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, first(page, RecyclerView.class).getVisibility());
    }

    @Test
    public void aLaterPageLostToTheNetworkShowsASnackbarWhoseActionRetries() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> list = list(activity, 1);
        // Unlike setFailing, which leads to the HTTP 503 toast in a later test, an unreachable
        // server leads here to state 4, the message "Fehler" and a snackbar.
        server.setReachable(false);
        scrollToEnd(page(activity, 1));
        settle(() -> list.state.get() == 4);
        assertEquals("Fehler", list.errorMessage.get());
        final View snackbar = first(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        assertTrue(texts(snackbar).contains("Fehler"));

        server.setReachable(true);
        // The snackbar's action button retries the page, and success clears the message to an
        // empty string.
        first(snackbar, Button.class).performClick();
        settle(() -> posts(list) == 18);
        assertEquals(18, posts(list));
        assertEquals("", list.errorMessage.get());
    }

    @Test
    public void aListLostToTheNetworkLoadsAgainWhenTheUserComesBack() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> list = list(activity, 1);
        server.setReachable(false);
        scrollToEnd(page(activity, 1));
        settle(() -> list.state.get() == 4);
        server.setReachable(true);
        // Coming back to the screen reloads the failed list without any retry tap, and the state
        // ends at 0.
        TestSupport.leaveAndReturn();
        settle(() -> posts(list) == 18);
        assertEquals(18, posts(list));
        assertEquals(0, list.state.get());
    }

    @Test
    public void theRetrySignalReachesEveryFailedList() {
        server.setFailing(true);
        final Activity activity = launch(null);
        // When the first load fails, the categories tab shows no text at all.
        assertTrue(texts(page(activity, 0)).isEmpty());
        server.setFailing(false);
        // Tapping retry on the articles tab also reloads the categories tab, which then holds its
        // 10 categories.
        first(page(activity, 1), Button.class).performClick();
        settle(() -> first(page(activity, 0), RecyclerView.class).getAdapter().getItemCount() == 10);
        assertEquals("Allgemein", texts(page(activity, 0)).get(0));
    }

    @Test
    public void aLaterPageThatFailsKeepsTheListAndTellsWhy() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> list = list(activity, 1);
        // When a later page fails with a server error, a toast shows the HTTP error text, and the
        // 15 posts already shown stay in the list.
        server.setFailing(true);
        scrollToEnd(page(activity, 1));
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("HTTP 503 Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(15, posts(list));

        // the page only advances on success, so the next try asks for page 2 again
        server.setFailing(false);
        // loadNextPage is called directly rather than by scrolling again; with the server back, it
        // adds the 3 missing posts.
        list.loadNextPage();
        settle(() -> posts(list) == 18);
        assertEquals(18, posts(list));
    }

    @Test
    public void theCategoriesTabListsEveryCategoryAndOpensOne() {
        final Activity activity = launch(null);
        final View page = page(activity, 0);
        final RecyclerView rows = first(page, RecyclerView.class);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Allgemein", "Suppen", "Kuchen", "Salate", "Hauptgerichte"), texts(page).subList(0, 5));
        // The fifth row is tapped; with the stub data it opens category 6.
        rows.getChildAt(4).performClick();
        final Activity list = follow();
        assertTrue(list instanceof PostListActivity);
        assertEquals(6, list.getIntent().getIntExtra("category_id", 0));
    }

    @Test
    public void theFavoritesTabFollowsTheFavorites() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> favorites = list(activity, 2);
        // Before any favorite is added, the tab shows its empty message.
        assertTrue(texts(page(activity, 2)).contains("Es wurden keine Rezepte gefunden."));
        try {
            // PostRepository.getInstance() is shared between tests, so the finally block removes
            // the favorite even when an assertion fails. This keeps the favorite out of later
            // tests.
            PostRepository.getInstance().addFavorite(104);
            settle(() -> posts(favorites) == 1);
            assertEquals("Gulasch \"ungarisch\"", ((ListItem.PostItem<?>) favorites.items.get(0)).post.getTitle());
        } finally {
            PostRepository.getInstance().removeFavorite(104);
        }
        // Removing the favorite empties the tab again, without the test asking for a reload.
        settle(() -> posts(favorites) == 0);
        assertEquals(0, posts(favorites));
    }

    @Test
    public void theSearchFieldHandsTheQueryToTheListScreen() {
        final Activity activity = launch(null);
        final android.view.MenuItem search = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search);
        // The SearchView is read from the item after it has been expanded; setQuery with submit
        // set to true sends the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("suppe", true);
        final Activity list = follow();
        assertTrue(list instanceof PostListActivity);
        // The list screen receives the query under SearchManager.QUERY.
        assertEquals("suppe", list.getIntent().getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void theMenuOpensTheAboutScreen() {
        final Activity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertTrue(follow() instanceof AboutActivity);
    }

    @Test
    public void aTurnedDeviceKeepsWhatTheTabsShow() {
        final Activity activity = launch(null);
        final PagedListViewModel<?> list = list(activity, 1);
        scrollToEnd(page(activity, 1));
        settle(() -> posts(list) == 18);
        // Recreating the activity stands in for a turned device and yields a new activity
        // instance.
        final Activity turned = TestSupport.recreate();
        assertFalse(turned == activity);
        // The same view model instance serves the new activity, so the pages already loaded are
        // kept.
        assertSame(list, list(turned, 1));
        // 18 posts plus the category row give 19 adapter items, so both loaded pages remain after
        // the turn.
        assertEquals(18 + 1, first(page(turned, 1), RecyclerView.class).getAdapter().getItemCount());
    }
}
