package de.pelvirex.kochschlaeger.data.api;

import de.pelvirex.kochschlaeger.data.models.CategoriesResponse;
import de.pelvirex.kochschlaeger.data.models.Comment;
import de.pelvirex.kochschlaeger.data.models.PostResponse;
import de.pelvirex.kochschlaeger.data.models.Posts;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import rx.Observable;

/**
 * This ist the interface, that handles the communication to the api.
 */
public interface PostApi {
    /**
     * Gets a list of all categories.
     */
    @GET("get_category_index/?include=id,slug,title,description,post_count")
    @Headers("Cache-Control: max-stale=86400")
    Observable<CategoriesResponse> getCategories();

    /**
     * Gets a page of all newest posts.
     * @param page The page number.
     */
    @GET("get_posts/?dev=0&include=title,excerpt,content,thumbnail,attachments,type,comments," +
            "url&json_unescaped_unicode=1&count=15")
    Observable<Posts> getPosts(@Query("page") int page);

    /**
     * Gets a page of posts of a specific category.
     * @param categoryId The id of the category.
     * @param page The page number.
     */
    @GET("get_category_posts/?dev=0&include=title,excerpt,content,thumbnail,attachments,type," +
            "comments,url&json_unescaped_unicode=1&count=15")
    Observable<Posts> getCategoryPosts(@Query("id") int categoryId,@Query("page") int page);

    /**
     * Gets a page of all posts of a specific date.
     * @param date The date in the format: yyyy-mm
     * @param page The page number.
     */
    @GET("get_date_posts/?dev=0&include=title,excerpt,content,thumbnail,attachments,type," +
            "comments,url&json_unescaped_unicode=1&count=15")
    Observable<Posts> getPostsByDate(@Query("date") String date, @Query("page") int page);

    /**
     * Get a post with a specific id.
     * @param id The id a the post.
     */
    @GET("get_post/?dev=0&include=title,excerpt,content,thumbnail,attachments,type,comments,url" +
            "&json_unescaped_unicode=1")
    Observable<PostResponse> getPost(@Query("post_id") int id);

    /**
     * Gets a page of all posts matching a search term.
     * @param search The search term. The words have to be seperated by <code>,</code>.
     * @param page The page index
     */
    @GET("get_search_results/?dev=0&include=title,excerpt,content,thumbnail,attachments,type," +
            "comments,url&json_unescaped_unicode=1&count=15")
    Observable<Posts> searchPosts(@Query("search") String search, @Query("page") int page);

    /**
     * Get the page with a specific slug.
     * @param slug The slug of the page.
     */
    @GET("get_page/?dev=0&include=title,excerpt,content,thumbnail,attachments,type,comments,url" +
            "&json_unescaped_unicode=1")
    Observable<PostResponse> getPage(@Query("slug") String slug);

    /**
     * Submits a new comment.
     * @param postId The id of the post the comment belongs to.
     * @param name The name of the author.
     * @param email The email address of the author.
     * @param content The contents of the comment.
     * @param parent The id of the parent comment, or 0 if the comment is the root.
     */
    @GET("submit_comment/?json_unescaped_unicode=1")
    Observable<Comment> submitComment(
            @Query("post_id") int postId,
            @Query("name") String name,
            @Query("email") String email,
            @Query("content") String content,
            @Query("parent") int parent);
}
