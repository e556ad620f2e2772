/*
 * Loads all categories as soon as it is built and turns each into a row model in an observable
 * list for the bound view. The header title ends up as the longest of a default text and all
 * category titles. When a load fails, it logs the error, waits for the navigator's dismiss state
 * to emit once and then loads again.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import util.log.Logger;

public class CategoryListViewModel extends ChildViewModel<AppViewModel> {
    public final ObservableList<CategoryItemViewModel> categories = new ObservableArrayList<>();
    private String headerTitle = "Geschenke aus der Küche";

    public String getHeaderTitle() {
        return headerTitle;
    }

    public CategoryListViewModel(AppViewModel parent) {
        super(parent);
        loadCategories();
    }

    private void loadCategories() {
        // The fetched list is flattened, so each category arrives on its own in onNext.
        PostRepository.getInstance().fetchCategories().flatMap(new Func1<List<Category>, Observable<Category>>() {
            @Override
            public Observable<Category> call(List<Category> categories) {
                return Observable.from(categories);
            }
        }).subscribe(new Subscriber<Category>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.logError(e, e.getMessage());
                // Only the first emission triggers the retry; a later failure subscribes anew.
                getParent().getNavigator().getDismissState().getState().first().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        loadCategories();
                    }
                });
            }

            @Override
            public void onNext(Category category) {
                // Example: the 23-character default is kept against a 6-character title and
                // replaced by a 30-character one; ties keep the current text.
                if (category.getTitle().length() > headerTitle.length()) {
                    headerTitle = category.getTitle();
                }

                categories.add(new CategoryItemViewModel(CategoryListViewModel.this, category));
            }
        });
    }
}
