package de.pelvirex.kochschlaeger.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.data.api.PostApi;
import de.pelvirex.kochschlaeger.data.models.CategoriesResponse;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.data.models.PostResponse;
import de.pelvirex.kochschlaeger.data.models.Posts;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/**
 * A repository that packs all posts together.
 *
 * This is a singleton.
 */
public class PostRepository {

    /**
     * This is created eagerly, but initialize() must run before any fetch or favorite method,
     * because api and preferences stay null until then.
     */
    private static final PostRepository instance = new PostRepository();

    /**
     * Gets the single instance of this object.
     */
    public static PostRepository getInstance() {
        return instance;
    }

    private PostApi api;
    private SharedPreferences preferences;

    /**
     * This stays null until observeFavorites() first loads the ids from preferences.
     */
    private BehaviorSubject<Set<Integer>> favorites = null;

    /**
     * Decodes the HTML in title and excerpt in place on the Post objects and returns the same
     * list. posts.posts must be non-null.
     */
    private final Func1<Posts, List<Post>> postsMapper =
            new Func1<Posts, List<Post>>() {
                @Override
                public List<Post> call(final Posts posts) {
                    for (final Post post : posts.posts) {
                        post.setTitle(Html.fromHtml(post.getTitle()).toString());
                        post.setExcerpt(Html.fromHtml(post.getExcerpt()).toString());
                    }
                    return posts.posts;
                }
            };

    /**
     * Creates the api.
     * @param context The context.
     */
    public void initialize(final Context context) {
        preferences = context.getSharedPreferences(
                context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        final File cacheDir = new File(context.getCacheDir(), "responses");
        // 10 * 1024 * 1024 = 10485760 bytes of disk cache.
        final Cache cache = new Cache(cacheDir, 10 * 1024 * 1024); // 10 MB

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(final Interceptor.Chain chain) throws IOException {
                // Rewrites each response's Cache-Control header so the cache treats it as fresh
                // for 60 seconds.
                return chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "public, max-age=" + 60)
                        .build();
            }
        });
        // When isSuccessful() is false for the first response, the request is sent again allowing a cached
        // answer up to 7 * 24 * 60 * 60 = 604800 seconds stale.
        builder.interceptors().add(0, new Interceptor() {
            @Override
            public Response intercept(final Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                if(!response.isSuccessful()) {
                    // The first answer is closed, so its connection is free for the second.
                    response.close();
                    response = chain.proceed(request.newBuilder()
                            .header("Cache-Control", "max-stale=" + (7 * 24 * 60 * 60)) // one week
                            .build());
                }
                return response;
            }
        });
        final OkHttpClient client = builder.build();

        // Date fields in responses must match this pattern, or Gson fails to parse them.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // The base URL ends in "/" so that relative paths such as "get_posts/" in PostApi resolve
        // below api/.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("kochschlaeger.api_url", "https://recipes.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(PostApi.class);
    }

    private PostRepository() {
    }

    /**
     * Gets a page of all newest posts.
     * @param page The page number.
     */
    public Observable<List<Post>> fetchPosts(final int page) {
        return api.getPosts(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(postsMapper);
    }

    /**
     * Gets a page of posts of a specific category.
     * @param categoryId The id of the category.
     * @param page The page number.
     */
    public Observable<List<Post>> fetchCategoryPosts(final int categoryId, final int page) {
        return api.getCategoryPosts(categoryId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(postsMapper);
    }

    /**
     * Gets a page of all posts of a specific date.
     * @param year The year.
     * @param month The month.
     * @param page The page number.
     */
    public Observable<List<Post>> fetchPostsOnDate(final int year, final int month, final int page) {
        // The values are zero-padded to the yyyy-mm form the API expects, for example year 7 and
        // month 3 give "0007-03". Out-of-range months are passed through unchecked.
        final String date = String.format("%04d", year) + "-" + String.format("%02d", month);
        return api.getPostsByDate(date, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(postsMapper);
    }

    /**
     * Searches posts matching the given words.
     * @param searchRequest The search
     */
    public Observable<List<Post>> searchPosts(final String searchRequest, final int page) {
        // Every space becomes a comma, so "apple pie" is sent as "apple,pie". Two spaces in a row
        // yield an empty word between commas.
        final String searchText = searchRequest.replace(" ", ",");
        return api.searchPosts(searchText, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(postsMapper);
    }

    /**
     * Fetches a page by its slug.
     * @param slug The slug of the page
     */
    public Observable<Post> fetchPageBySlug(final String slug) {
        return api.getPage(slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1<PostResponse, Post>() {
                            @Override
                            public Post call(final PostResponse postResponse) {
                                // Throwing inside map reaches subscribers as an error instead of a
                                // null Post.
                                if (postResponse.page == null) {
                                    throw new NoSuchElementException();
                                }
                                postResponse.page.setTitle(Html.fromHtml(postResponse.page
                                        .getTitle()).toString());
                                postResponse.page.setExcerpt(Html.fromHtml(postResponse.page
                                        .getExcerpt()).toString());
                                return postResponse.page;
                            }
                        });
    }

    /**
     * Fetches all categories.
     */
    public Observable<List<Category>> fetchCategories() {
        return api.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1<CategoriesResponse, List<Category>>() {
                            @Override
                            public List<Category> call(final CategoriesResponse categoriesResponse) {
                                for (final Category category : categoriesResponse.categories) {
                                    final String title = Html.fromHtml(category.getTitle())
                                            .toString();
                                    // Upper-cases only the first character, using the default
                                    // locale. An empty title makes substring(0, 1) throw. setTitle
                                    // decodes HTML again on the already decoded text.
                                    category.setTitle(title.substring(0, 1).toUpperCase() + title
                                            .substring(1));
                                    category.setDescription(Html.fromHtml(category.getDescription())
                                            .toString());
                                }
                                return categoriesResponse.categories;
                            }
                        });
    }

    /**
     * Fetches a single post by it's id.
     * @param id The id of the post.
     */
    public Observable<Post> fetchPost(final int id) {
        return api.getPost(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1<PostResponse, Post>() {
                            @Override
                            public Post call(final PostResponse postResponse) {
                                if (postResponse.post == null) {
                                    throw new NoSuchElementException();
                                }
                                postResponse.post.setTitle(Html.fromHtml(postResponse.post
                                        .getTitle()).toString());
                                postResponse.post.setExcerpt(Html.fromHtml(postResponse.post
                                        .getExcerpt()).toString());
                                return postResponse.post;
                            }
                        });
    }

    /**
     * Submits a new comment and gets it back as the server stored it.
     * @param parent The id of the parent comment, or 0 if the comment is the root.
     */
    public Observable<Comment> submitComment(final int postId, final String name,
                                             final String email, final String content,
                                             final int parent) {
        return api.submitComment(postId, name, email, content, parent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Observes all favorite posts.
     * @return Returns an collection of all ids from the favorite posts.
     */
    public Observable<Set<Integer>> observeFavorites() {
        // The ids are loaded from preferences only once. After that, favorites is the source that
        // addFavorite and removeFavorite read and update.
        if (favorites == null) {
            favorites = BehaviorSubject.create();
            final Set<String> favStrings = preferences.getStringSet("favorites", Collections
                    .<String>emptySet());
            final Set<Integer> favInts = new HashSet<>();
            for (final String favString : favStrings) {
                try {
                    favInts.add(Integer.parseInt(favString));
                } catch (NumberFormatException e) {
                    // A stored entry that is not an integer is passed to Timber.e and left out of
                    // the set.
                    Timber.e(e, "The favorite can not be converted: " + favString);
                }
            }
            favorites.onNext(favInts);
        }
        assert favorites != null;
        return favorites;

    }

    /**
     * Adds a post to the favorites.
     * @param postId The id of the post.
     */
    public void addFavorite(final int postId) {
        final Set<Integer> favIds = getFavoriteIds();
        // The set is saved only when it changes, so adding an id twice does not rewrite
        // preferences.
        if (!favIds.contains(postId)) {
            favIds.add(postId);
            saveFavorites(favIds);
        }
    }

    /**
     * Removes a post from the favorites.
     * @param postId The id of the post.
     */
    public void removeFavorite(final int postId) {
        final Set<Integer> favIds = getFavoriteIds();
        // Removing an id that is not a favorite leaves preferences untouched.
        if (favIds.contains(postId)) {
            favIds.remove(postId);
            saveFavorites(favIds);
        }
    }

    /**
     * Fetches all posts, that are marked as favorite.
     */
    public Observable<List<Post>> fetchFavoritePosts() {
        return observeFavorites()
                .first()
                .flatMap(new Func1<Set<Integer>, Observable<List<Post>>>() {
                    @Override
                    public Observable<List<Post>> call(final Set<Integer> integers) {
                        // Each favorite id becomes its own fetchPost request, and the results are
                        // gathered into one list by toList().
                        return Observable.from(integers)
                                .flatMap(new Func1<Integer, Observable<Post>>() {
                                    @Override
                                    public Observable<Post> call(final Integer favoriteId) {
                                        // A deleted post becomes null, which the filter below
                                        // leaves out; other failures still end the list.
                                        return fetchPost(favoriteId)
                                                .onErrorResumeNext(new Func1<Throwable, Observable<Post>>() {
                                                    @Override
                                                    public Observable<Post> call(final Throwable e) {
                                                        return e instanceof NoSuchElementException
                                                                ? Observable.<Post>just(null) : Observable.<Post>error(e);
                                                    }
                                                })
                                                .observeOn(Schedulers.io());
                                    }
                                })
                                .filter(new Func1<Post, Boolean>() {
                                    @Override
                                    public Boolean call(final Post faved) {
                                        return faved != null;
                                    }
                                })
                                .toList()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * Checks, if the tutorial for the favorites should be shown.
     *
     * This will only return true once, after every call it will change it's return value to
     * <code>false</code>.
     */
    public boolean shouldShowFavoriteTutorial() {
        // The flag is cleared on every call, so only the first call after install returns true.
        final boolean value = preferences.getBoolean("show_favorite_button_tutorial", true);
        preferences.edit()
                .putBoolean("show_favorite_button_tutorial", false)
                .apply();
        return value;
    }

    private void saveFavorites(final Set<Integer> favIds) {
        final Set<String> favStrings = new HashSet<>();
        for (final int favId : favIds) {
            favStrings.add(String.valueOf(favId));
        }
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background. The new set is then pushed to observers.
        preferences.edit().putStringSet("favorites", favStrings).apply();
        favorites.onNext(favIds);
    }

    private Set<Integer> getFavoriteIds() {
        if (favorites == null) {
            // Forces the lazy load so that favorites is set before getValue() is called.
            observeFavorites();
        }
        assert favorites != null;
        return favorites.getValue();
    }
}
