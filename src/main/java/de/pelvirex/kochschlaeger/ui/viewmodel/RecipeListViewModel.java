/*
 * Holds the one paged recipe list currently shown, and makes a new one for a category id, a month,
 * a search query or a category slug. Each call replaces current and returns the new list, which
 * getCurrent then gives back.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import rx.functions.Func1;

public class RecipeListViewModel extends AppViewModel {
    private PagedListViewModel<AppViewModel> current;

    public PagedListViewModel<AppViewModel> loadCategory(int id) {
        current = new CategoryPostsViewModel(this, id);
        return current;
    }

    public PagedListViewModel<AppViewModel> loadMonth(int year, int month) {
        current = new MonthPostsViewModel(this, year, month);
        return current;
    }

    public PagedListViewModel<AppViewModel> search(String query) {
        current = new SearchRecipesViewModel(this, query);
        return current;
    }

    public PagedListViewModel<AppViewModel> getCurrent() {
        return current;
    }

    public PagedListViewModel<AppViewModel> filterByCategoryName(final String categoryName) {
        this.current = new CategoryPostsViewModel(this, new Func1<Category, Boolean>() {
            @Override
            public Boolean call(Category category) {
                // Matches on the slug, not the id or description; a null categoryName would throw
                // here.
                return categoryName.equals(category.getSlug());
            }
        });
        return this.current;
    }
}
