/*
 * Paged list of the posts in one category, which is looked up among the fetched categories by a
 * filter before any page loads. Once a match sets the id and name, reload starts paging with that
 * id. Without a match the list shows an empty message instead. Each reset puts a category filter
 * item at the head of the list.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableField;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import util.log.Logger;

public class CategoryPostsViewModel extends PagedListViewModel<AppViewModel> {
    private int categoryId;
    private ObservableField<String> categoryName = new ObservableField<>("");


    public CategoryPostsViewModel(AppViewModel parent, final int categoryId) {
        // Matches the category whose id equals the one given.
        this(parent, new Func1<Category, Boolean>() {
            @Override
            public Boolean call(Category category) {
                return categoryId == category.getId();
            }
        });
    }

    public CategoryPostsViewModel(AppViewModel parent, Func1<Category, Boolean> filter) {
        super(parent);
        state.set(1);
        PostRepository.getInstance().fetchCategories().flatMap(new Func1<List<Category>, Observable<Category>>() {
            @Override
            public Observable<Category> call(List<Category> categories) {
                return Observable.from(categories);
            }
        }).filter(filter).first().subscribe(new Subscriber<Category>() {
            @Override
            public void onCompleted() {
                // Runs only after onNext has stored the id, since first completes after its single
                // item.
                reload();
            }

            @Override
            public void onError(Throwable e) {
                // Only a missing category sets state 2 and the empty message; other failures are
                // just logged.
                if (e instanceof NoSuchElementException) {
                    state.set(2);
                    emptyMessage.set("Es wurden keine Rezepte gefunden.");
                }

                Logger.logWarning(e, e.getMessage());
            }

            @Override
            public void onNext(Category category) {
                categoryId = category.getId();
                categoryName.set(category.getTitle());
            }
        });
    }

    @Override
    public Observable<Post> loadPage(int pageIndex) {
        // Uses the id found by the lookup, which is 0 until then.
        return PostRepository.getInstance().fetchCategoryPosts(categoryId, pageIndex).flatMap(new Func1<List<Post>, Observable<Post>>() {
            @Override
            public Observable<Post> call(List<Post> posts) {
                return Observable.from(posts);
            }
        });
    }

    @Override
    protected void onReset() {
        items.add(0, new ListItem.CategoryFilterItem(this, categoryId));
        super.onReset();
    }

    public ObservableField<String> getCategoryName() {
        return categoryName;
    }
}
