/*
 * Checks PostRepository against the stub blog server: post lists, single posts and pages,
 * categories, favourites kept in shared preferences, comment submission and the HTTP cache. Most
 * tests share the getInstance singleton and the server started once for the class. freshRepository
 * builds a separate instance to check what a restart would see. Results are read through only(),
 * which waits with TestSupport.await. requestTo checks the query strings the app actually sent.
 */
package de.pelvirex.kochschlaeger.data;

import static de.pelvirex.kochschlaeger.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import de.pelvirex.kochschlaeger.StubServerTest;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.Post;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class PostRepositoryTest extends StubServerTest {
    private static PostRepository repository() {
        return PostRepository.getInstance();
    }

    /** A second repository, as the app gets after a restart, reading the same preferences. */
    private static PostRepository freshRepository() throws Exception {
        // Reflection creates an instance other than the one getInstance hands out. initialize is
        // needed before use, as for the singleton.
        final Constructor<PostRepository> constructor = PostRepository.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        final PostRepository repository = constructor.newInstance();
        repository.initialize(RuntimeEnvironment.getApplication());
        return repository;
    }

    /**
     * Fails the test on an error and on any count of values other than one, then returns that
     * single value.
     */
    private static <T> T only(final Observable<T> observable) {
        final TestSubscriber<T> subscriber = await(observable);
        subscriber.assertNoErrors();
        subscriber.assertValueCount(1);
        return subscriber.getOnNextEvents().get(0);
    }

    private static List<String> titles(final List<Post> posts) {
        final List<String> titles = new ArrayList<>();
        for (final Post post : posts) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    /**
     * Consumes recorded requests in order and discards those whose path lacks the method name, so
     * each call returns the next matching request. At 1034 and 1035, the first call finds the 2016
     * request and the second the year-7 one.
     */
    private static String requestTo(final String method) throws InterruptedException {
        String path;
        do {
            path = server.takeRequest().getPath();
        } while (!path.contains(method));
        return path;
    }

    @Test
    public void newestPostsComeByPageWithDecodedTitlesAndExcerpts() {
        // In the stub data, page 1 holds 15 posts, page 2 holds 3 and page 3 none. An empty list,
        // not an error, marks the end of the pages.
        final List<Post> first = only(repository().fetchPosts(1));
        assertEquals(15, first.size());
        assertEquals("Pflaumenkuchen & Streusel", first.get(0).getTitle());
        assertEquals("Pflaumenkuchen & Streusel: einfach, schnell & lecker …", first.get(0).getExcerpt().trim());
        assertTrue(first.get(0).getThumbnail().endsWith("/images/pflaumenkuchen-150x150.png"));
        assertEquals(3, only(repository().fetchPosts(2)).size());
        assertTrue(only(repository().fetchPosts(3)).isEmpty());
    }

    @Test
    public void categoryMonthAndSearchListsAskInTheApisForms() throws Exception {
        assertEquals(Arrays.asList("Gazpacho", "Linsensuppe", "Kürbissuppe", "Tomatensuppe & Basilikum"),
                titles(only(repository().fetchCategoryPosts(3, 1))));
        assertEquals(Arrays.asList("Apple Pie – ganz klassisch", "Apfelkuchen vom Blech", "Tomatensuppe & Basilikum"),
                titles(only(repository().fetchPostsOnDate(2016, 3, 1))));
        assertTrue(only(repository().fetchPostsOnDate(7, 3, 1)).isEmpty());
        assertTrue(requestTo("get_date_posts").contains("date=2016-03&"));
        assertTrue(requestTo("get_date_posts").contains("date=0007-03&"));
        // the words are found apart from each other, so they must reach the server as two words
        assertEquals(Collections.singletonList("Apple Pie – ganz klassisch"),
                titles(only(repository().searchPosts("apple klassisch", 1))));
        // The two words reach the server comma-separated in a single search parameter.
        assertTrue(requestTo("get_search_results").contains("search=apple,klassisch"));
    }

    @Test
    public void aPostByIdAndAPageBySlugAreFoundAndMissingOnesEndInNoSuchElement() {
        final Post post = only(repository().fetchPost(104));
        assertEquals("Gulasch \"ungarisch\"", post.getTitle());
        assertTrue(post.getContent().contains("<img"));
        final Post page = only(repository().fetchPageBySlug("impressum"));
        assertEquals("page", page.getType());
        assertEquals("Angaben gemäß § 5 TMG", page.getExcerpt().trim());

        // A missing id or slug ends the stream with NoSuchElementException instead of emitting an
        // empty value.
        await(repository().fetchPost(999)).assertError(NoSuchElementException.class);
        await(repository().fetchPageBySlug("gibt-es-nicht")).assertError(NoSuchElementException.class);
    }

    @Test
    public void categoriesAreDecodedAndStartUpperCase() {
        final List<Category> categories = only(repository().fetchCategories());
        assertEquals(10, categories.size());
        // If no category has id 9, drinks stays null and the next assertion fails with a
        // NullPointerException.
        Category drinks = null;
        for (final Category category : categories) {
            if (category.getId() == 9) {
                drinks = category;
            }
        }
        assertEquals("Getränke", drinks.getTitle());
        assertEquals("Getränke & Smoothies", drinks.getDescription());
        assertEquals(2, drinks.getPostCount());
        assertEquals("getraenke", drinks.getSlug());
    }

    @Test
    public void favoritesAreAddedRemovedObservedAndKept() throws Exception {
        final PostRepository repository = freshRepository();
        final List<Set<Integer>> seen = new ArrayList<>();
        // The first emission is the current set, which is empty. After that, only real changes
        // emit: the second add of 105 and the removal of the absent 999 record nothing, giving
        // four sets. Each set is copied so the record keeps it as it was at that moment.
        repository.observeFavorites().subscribe(ids -> seen.add(new HashSet<>(ids)));
        repository.addFavorite(104);
        repository.addFavorite(105);
        repository.addFavorite(105);
        repository.removeFavorite(104);
        repository.removeFavorite(999);
        assertEquals(Arrays.asList(set(), set(104), set(104, 105), set(105)), seen);

        // A new instance reading the same preferences starts from {105}; first() takes only that
        // initial emission.
        assertEquals(set(105), only(freshRepository().observeFavorites().first()));
    }

    @Test
    public void aStoredFavoriteThatIsNoNumberIsSkipped() throws Exception {
        // commit() writes synchronously, so the value is stored before the fresh repository reads
        // it. "apfel" is no number and is dropped, while "101" is kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("kochschlaeger", Context.MODE_PRIVATE)
                .edit().putStringSet("favorites", new HashSet<>(Arrays.asList("101", "apfel"))).commit();
        assertEquals(set(101), only(freshRepository().observeFavorites().first()));
    }

    @Test
    public void allFavoritePostsComeAtOnce() throws Exception {
        final PostRepository repository = freshRepository();
        repository.addFavorite(101);
        repository.addFavorite(107);
        // a favorite whose post was deleted since
        repository.addFavorite(999);
        // The favourite with no post on the server is left out instead of failing the whole list.
        final List<Post> posts = only(repository.fetchFavoritePosts());
        final Set<Integer> ids = new HashSet<>();
        for (final Post post : posts) {
            ids.add(post.getId());
        }
        assertEquals(set(101, 107), ids);
    }

    @Test
    public void theFavoriteTutorialShowsOnce() throws Exception {
        // The test expects true once, then false, both from the same instance and from a new one
        // reading the preferences.
        assertTrue(repository().shouldShowFavoriteTutorial());
        assertFalse(repository().shouldShowFavoriteTutorial());
        assertFalse(freshRepository().shouldShowFavoriteTutorial());
    }

    @Test
    public void aSubmittedCommentIsStoredPendingOnItsPost() {
        // A one-element array lets the lambda record the thread, since lambdas may capture only
        // effectively final locals.
        final Thread[] thread = new Thread[1];
        final Comment comment = only(repository().submitComment(105, "Gina", "gina@example.org", "Toll & einfach", 0)
                .doOnNext(c -> thread[0] = Thread.currentThread()));
        // The result must be delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals("pending", comment.getStatus());
        assertEquals("Gina", comment.getName());

        final Comment[] stored = only(repository().fetchPost(105)).getSortedComments();
        assertEquals(1, stored.length);
        assertEquals(comment.getId(), stored[0].getId());
        // The stored content is wrapped in a paragraph, with the ampersand escaped.
        assertEquals("<p>Toll &amp; einfach</p>", stored[0].getContent());
    }

    @Test
    public void aFailedRequestIsAnsweredFromTheCacheUpToAWeekStale() {
        try {
            // The offsets shift the server clock back 6 days (6*24*60*60*1000 = 518,400,000 ms)
            // and then 8 days, which puts the two cached answers on either side of the one-week
            // limit. Once the server fails, page 2 is expected from the cache, while category 4
            // and page 1 are expected to fail.
            server.setClockOffset(-6L * 24 * 60 * 60 * 1000);
            assertEquals(3, only(repository().fetchPosts(2)).size());
            server.setClockOffset(-8L * 24 * 60 * 60 * 1000);
            assertEquals(5, only(repository().fetchCategoryPosts(4, 1)).size());

            server.setFailing(true);
            assertEquals(3, only(repository().fetchPosts(2)).size());
            await(repository().fetchCategoryPosts(4, 1)).assertError(HttpException.class);
            await(repository().fetchPosts(1)).assertError(HttpException.class);
        } finally {
            // Resetting in finally keeps a failing or shifted server away from the later tests.
            server.setFailing(false);
            server.setClockOffset(0);
        }
    }

    @Test
    public void aFailedRequestIsAskedAgainOnTheSameConnection() throws Exception {
        final PostRepository repository = freshRepository();
        server.setFailing(true);
        try {
            await(repository.searchPosts("gulasch", 1)).assertError(HttpException.class);
        } finally {
            server.setFailing(false);
        }
        RecordedRequest first;
        do {
            first = server.takeRequest();
        } while (!first.getPath().contains("search=gulasch"));
        final RecordedRequest again = server.takeRequest();
        // 604800 seconds is seven days. In MockWebServer a sequence number counts requests on one
        // connection, so first + 1 means the retry went out on the connection of the failed
        // request, directly after it.
        assertEquals("max-stale=604800", again.getHeader("Cache-Control"));
        assertEquals(first.getSequenceNumber() + 1, again.getSequenceNumber());
    }

    /**
     * Builds the expected id sets; with no arguments it gives an empty set.
     */
    private static Set<Integer> set(final Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
