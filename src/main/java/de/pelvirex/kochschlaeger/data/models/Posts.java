package de.pelvirex.kochschlaeger.data.models;

import java.util.List;

/**
 * This is a list of posts.
 */
public class Posts {
    /**
     * postsMapper iterates this directly, so every response must include it.
     */
    public List<Post> posts;
}
