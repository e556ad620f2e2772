/*
 * Lists all recipes page by page, with a top-categories header first. loadPage flattens each
 * repository page of posts into single posts, and the first load starts in the constructor.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AllRecipesViewModel extends PagedListViewModel<AppViewModel> {
    public AllRecipesViewModel(AppViewModel parent) {
        super(parent);

        reload();
    }

    @Override
    public Observable<Post> loadPage(int page) {
        return PostRepository.getInstance().fetchPosts(page)
                .flatMap(new Func1<List<Post>, Observable<Post>>() {
                    @Override
                    public Observable<Post> call(List<Post> posts) {
                        return Observable.from(posts);
                    }
                });
    }

    @Override
    protected void onReset() {
        // Inserted before super.onReset runs, so every reload creates a new header, with its own
        // category fetch, at index 0.
        items.add(0, new ListItem.TopCategoriesItem<>(this));

        super.onReset();
    }
}
