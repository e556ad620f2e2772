/*
 * Keeps a bindable list of rows for a paged stream of posts, plus a state code for the screen.
 * reload clears the rows and loads page 1; loadNextPage loads the page counted so far, showing a
 * footer row while it runs. Subclasses supply loadPage and may add header rows in onReset. Both
 * load paths feed PageSubscriber, which inserts posts before the footer, sets the state from
 * whether any post exists, and moves the page counter on. Error recovery waits on the parent
 * navigator's dismiss state, which retry triggers.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;

import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import timber.log.Timber;

public abstract class PagedListViewModel<T extends AppViewModel> extends ChildViewModel<T> {
    public final ObservableList<ListItem> items = new ObservableArrayList<>();
    // 0: list shown, 1: loading, 2: empty, 3: error, 4: network error
    public final ObservableInt state = new ObservableInt(0);
    public final ObservableField<String> errorMessage = new ObservableField<>("");
    public final ObservableField<String> emptyMessage = new ObservableField<>("");
    /**
     * Fixed at construction; when false, footer is null and addFooter and removeFooter do nothing.
     */
    private final boolean footerEnabled;
    private final ListItem.LoadingItem footer;
    /**
     * Only loadNextPage stores its subscription here; reload cancels it.
     */
    private Subscription subscription = null;
    /**
     * Next page to request: reset to 1 by reload and raised by one in each onCompleted, so after
     * page 1 finishes, loadNextPage asks for page 2.
     */
    private int page = 1;
    private boolean footerAdded = false;

    public PagedListViewModel(T parent) {
        this(parent, true);
    }

    public PagedListViewModel(T parent, boolean footerEnabled) {
        super(parent);
        this.footerEnabled = footerEnabled;
        this.footer = footerEnabled ? new ListItem.LoadingItem<>(this) : null;

        // When state becomes 3, this waits for a value from the dismiss state. It reloads only
        // if state is still 3 by then, so a list that has since recovered is not wiped.
        this.state.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(android.databinding.Observable observable, int i) {
                if (state.get() == 3) {
                    getParent().getNavigator().getDismissState().getState()
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean success) {
                                    if (state.get() == 3) {
                                        reload();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Only post rows count, so a list holding just a header or the footer is still treated as
     * empty.
     */
    private boolean hasPosts() {
        for (ListItem item : items) {
            if (item instanceof ListItem.PostItem) {
                return true;
            }
        }
        return false;
    }

    public int spanSize(int position, int totalCount, int maxSpan) {
        return items.get(position).spanSize(position, totalCount, maxSpan);
    }

    public abstract Observable<Post> loadPage(int page);

    public Observable<Post> loadFirstPage() {
        return loadPage(1);
    }

    /**
     * The header is re-added by onReset after clear(), so it sits before any post from the first
     * page. A page still loading is dropped, and the footer and page count start over.
     */
    protected void reload() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        items.clear();
        footerAdded = false;
        page = 1;
        onReset();
        loadFirstPage().subscribe(new PageSubscriber());
    }

    protected void onReset() {

    }

    protected void addFooter() {
        // Guarded by footerAdded, so repeated calls add at most one footer, always at the end.
        if (footerEnabled && !footerAdded) {
            footerAdded = true;
            items.add(items.size(), footer);
        }
    }

    protected void removeFooter() {
        if (footerEnabled && footerAdded) {
            items.remove(footer);
            footerAdded = false;
        }
    }

    public void loadNextPage() {
        // Cancels a page load still running, so at most one loadNextPage stream feeds the list.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        Observable<Post> nextPage = loadPage(page);
        // A subclass may return null, in which case no load starts.
        if (nextPage != null) {
            subscription = nextPage
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            addFooter();
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable e) {
                                    // A network failure hides the footer and shows state 4. The
                                    // page is then resubscribed once the dismiss state emits.
                                    // Any other error goes on to PageSubscriber.onError.
                                    if (e instanceof IOException) {
                                        removeFooter();
                                        state.set(4);
                                        errorMessage.set("Fehler");
                                        return getParent().getNavigator().getDismissState().getState()
                                                .first()
                                                .doOnNext(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean success) {
                                                        errorMessage.set("");
                                                    }
                                                });
                                    }
                                    // Passing the error on ends the retry loop, and the error
                                    // reaches PageSubscriber.onError.
                                    return Observable.error(e);
                                }
                            });
                        }
                    })
                    .subscribe(new PageSubscriber());
        }
    }

    /**
     * Triggers the dismiss state whose getState both the constructor callback and the retry
     * handler in loadNextPage subscribe to.
     */
    public void retry() {
        getParent().getNavigator().getDismissState().dismiss();
    }

    private class PageSubscriber extends Subscriber<Post> {
        @Override
        public void onNext(Post post) {
            // Inserts before the footer when one is shown: with a header, two posts and a footer,
            // size 4 gives index 3, just ahead of the footer.
            items.add(items.size() - ((footerAdded && footerEnabled) ? 1 : 0), new ListItem.PostItem<>(PagedListViewModel.this, post));
        }

        @Override
        public void onError(Throwable e) {
            Timber.d(e, e.getMessage());
            // With no posts yet, the whole screen switches to error state 3, which the constructor
            // callback turns into a wait for reload. Otherwise the loaded posts stay and only a
            // toast is shown.
            if (!hasPosts()) {
                state.set(3);
                emptyMessage.set("Beim Laden der Rezepte ist ein Fehler aufgetreten.");
            } else {
                getParent().getUiHelper().showToast(e.getMessage());
            }
        }

        @Override
        public void onStart() {
            // Later pages keep the list visible; only a list without posts switches to loading
            // state 1.
            if (!hasPosts()) {
                state.set(1);
            }
        }

        @Override
        public void onCompleted() {
            // An empty result shows state 2; otherwise state returns to 0, clearing a loading or
            // error state from before.
            if (!hasPosts()) {
                state.set(2);
                emptyMessage.set("Es wurden keine Rezepte gefunden.");
            } else if (state.get() != 0) {
                state.set(0);
            }
            removeFooter();
            // Raised even when the page was empty, so the next call asks for the following page.
            page++;
        }
    }
}
