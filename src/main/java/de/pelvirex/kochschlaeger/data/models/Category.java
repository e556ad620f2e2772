package de.pelvirex.kochschlaeger.data.models;

import android.text.Html;

/**
 * Represents a category.
 */
public class Category {
    private String title;
    private String description;
    /**
     * The field keeps the JSON key name because Gson maps fields by name.
     */
    private int post_count;
    private int id;
    private String slug;

    /**
     * Gets the title of the category.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of the category.
     */
    public void setTitle(final String title) {
        // HTML is decoded on every set, so passing text that is already decoded decodes it a
        // second time.
        this.title = Html.fromHtml(title).toString();
    }

    /**
     * Gets a description for the category.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     */
    public void setDescription(final String description) {
        this.description = Html.fromHtml(description).toString();
    }

    /**
     * Gets how much posts this category contains.
     */
    public int getPostCount() {
        return post_count;
    }

    /**
     * Gets an unique id of the category.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the slug of the category.
     */
    public String getSlug() {
        return slug;
    }
}
