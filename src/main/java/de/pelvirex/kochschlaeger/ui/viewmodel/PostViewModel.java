/*
 * Root model of the main screen, which builds three child models with this as their parent. The
 * all-recipes list is built first by its field initializer, then the favorites list and the
 * category list in the constructor. The favorites list and the category list start fetching right
 * away.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

public class PostViewModel extends AppViewModel {
    private final PagedListViewModel<AppViewModel> mainPosts = new AllRecipesViewModel(this);
    private final PagedListViewModel<AppViewModel> favoritePosts;
    private final CategoryListViewModel categories;

    public PagedListViewModel<AppViewModel> getMainPosts() {
        return mainPosts;
    }

    public PagedListViewModel<AppViewModel> getFavoritePosts() {
        return favoritePosts;
    }

    public CategoryListViewModel getCategories() {
        return this.categories;
    }

    public PostViewModel() {
        this.favoritePosts = new FavoritePostsViewModel(this);
        this.categories = new CategoryListViewModel(this);
    }
}
