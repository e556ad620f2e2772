/*
 * Defines the rows of a paged recipe grid and how wide each one is. Each row is a child of a
 * PagedListViewModel, and rows that navigate go through that list's parent to its navigator. The
 * top-categories and category-filter rows start a repository fetch in their constructors and fill
 * bindable fields when it emits. Post rows wrap one post, and the loading row serves as the list's
 * footer. spanSize tells the grid how many columns a row takes: every row kind but the post row
 * fills the full width.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import timber.log.Timber;

public abstract class ListItem<T extends AppViewModel> extends ChildViewModel<PagedListViewModel<T>> {
    public ListItem(PagedListViewModel<T> parent) {
        super(parent);
    }

    /**
     * Returns how many of maxSpan grid columns the row at position takes;
     * PagedListViewModel.spanSize forwards here for each row.
     */
    public abstract int spanSize(int position, int totalCount, int maxSpan);

    public static class TopCategoriesItem<T extends AppViewModel> extends ListItem<T> {
        public ObservableBoolean loaded = new ObservableBoolean(false);
        /**
         * Six slots, matching take(6) below, so the running index stays within 0 to 5; slots stay
         * null when fewer categories pass the filter.
         */
        public ObservableField<Category[]> topCategories = new ObservableField<>(new Category[6]);

        public TopCategoriesItem(PagedListViewModel<T> parent) {
            super(parent);

            // Counter for the next free slot; each onNext takes one and moves it on by one.
            final AtomicInteger index = new AtomicInteger(0);
            PostRepository.getInstance().fetchCategories()
                    .flatMap(new Func1<List<Category>, Observable<Category>>() {
                        @Override
                        public Observable<Category> call(List<Category> list) {
                            //noinspection Convert2Lambda
                            Collections.sort(list, new Comparator<Category>() {
                                // Orders by post count, largest first: counts 5, 12 and 8 sort as
                                // 12, 8, 5.
                                public int compareByPostCount(Category a, Category b) {
                                    if (a.getPostCount() > b.getPostCount())
                                        return -1;
                                    if (a.getPostCount() == b.getPostCount())
                                        return 0;
                                    return 1;
                                }

                                @Override
                                public int compare(Category a, Category b) {
                                    return compareByPostCount(a, b);
                                }
                            });
                            return Observable.from(list);
                        }
                    })
                    .filter(new Func1<Category, Boolean>() {
                        @Override
                        public Boolean call(Category category) {
                            // Skips two fixed category ids before the six are taken, so the header
                            // shows the six largest remaining categories.
                            return category.getId() != 1 && category.getId() != 316;
                        }
                    })
                    .take(6)
                    .subscribe(new Subscriber<Category>() {
                        @Override
                        public void onNext(Category category) {
                            topCategories.get()[index.getAndIncrement()] = category;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, e.getMessage());
                        }

                        @Override
                        public void onCompleted() {
                            // The array is written in place, not replaced via set, so the field
                            // must be told to notify its bindings.
                            topCategories.notifyChange();
                            // loaded turns true only on completion; after an error it stays false
                            // and any slots filled so far remain.
                            loaded.set(true);
                        }
                    });
        }

        public void openCategory(int categoryTag) {
            try {
                // categoryTag indexes topCategories; a tag outside 0 to 5 throws, and so does a
                // missing navigator, and either is caught and logged here.
                getParent().getParent().getNavigator().openCategory(topCategories.get()[categoryTag]);
            } catch (Exception e) {
                Timber.e(e, "Exception open top category with tag: %d", categoryTag);
            }
        }

        @Override
        public int spanSize(int position, int totalCount, int maxSpan) {
            return maxSpan;
        }
    }

    public static class CategoryFilterItem<T extends AppViewModel> extends ListItem<T> {
        public ObservableField<String> title = new ObservableField<>("");

        public CategoryFilterItem(PagedListViewModel<T> parent, final int categoryId) {
            super(parent);

            PostRepository.getInstance().fetchCategories()
                    .flatMap(new Func1<List<Category>, Observable<Category>>() {
                        @Override
                        public Observable<Category> call(List<Category> list) {
                            return Observable.from(list);
                        }
                    })
                    .filter(new Func1<Category, Boolean>() {
                        @Override
                        public Boolean call(Category category) {
                            // Passes only the category with the requested id; if none matches,
                            // title stays empty, and if several match, the last one wins.
                            return category.getId() == categoryId;
                        }
                    })
                    .subscribe(new Subscriber<Category>() {
                        @Override
                        public void onNext(Category category) {
                            title.set(category.getDescription());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, e.getMessage());
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }

        @Override
        public int spanSize(int position, int totalCount, int maxSpan) {
            return maxSpan;
        }
    }

    public static class PostItem<T extends AppViewModel> extends ListItem<T> {
        public Post post;

        public PostItem(PagedListViewModel<T> parent, Post post) {
            super(parent);
            this.post = post;
        }

        public void onClick(View view) {
            // Goes through the list to its parent's navigator, passing the clicked view for the
            // transition.
            getParent().getParent().getNavigator().openPostWithTransition(view, post);
        }

        @Override
        public int spanSize(int position, int totalCount, int maxSpan) {
            // Posts take one column each, while all other rows span the full width.
            return 1;
        }
    }

    /**
     * Used by PagedListViewModel as the footer row shown while a page loads.
     */
    public static class LoadingItem<T extends AppViewModel> extends ListItem<T> {
        public LoadingItem(PagedListViewModel<T> parent) {
            super(parent);
        }

        @Override
        public int spanSize(int position, int totalCount, int maxSpan) {
            return maxSpan;
        }
    }
}
