package de.pelvirex.kochschlaeger.data.models;

import java.util.List;

/**
 * It is a list of categories.
 */
public class CategoriesResponse {
    /**
     * Gson fills this from the categories field. fetchCategories iterates it without a null check.
     */
    public List<Category> categories;
}
