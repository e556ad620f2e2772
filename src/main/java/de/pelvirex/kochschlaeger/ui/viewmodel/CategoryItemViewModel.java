/*
 * Row model for one category, keeping its title for display and its id for opening it.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

public class CategoryItemViewModel extends ChildViewModel<CategoryListViewModel> {
    private int categoryId;
    public String name;

    public CategoryItemViewModel(CategoryListViewModel parent, Category category) {
        super(parent);
        this.name = category.getTitle();
        this.categoryId = category.getId();
    }

    public void openCategory() {
        // Goes up through the category list to the app model, whose navigator opens the category
        // by id.
        getParent().getParent().getNavigator().openCategory(categoryId);
    }
}
