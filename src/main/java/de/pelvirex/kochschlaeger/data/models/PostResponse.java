package de.pelvirex.kochschlaeger.data.models;

/**
 * Contains either a post or a page.
 */
public class PostResponse {
    /**
     * fetchPost reads post and fetchPageBySlug reads page. A null field raises
     * NoSuchElementException.
     */
    public Post post;
    public Post page;
}
