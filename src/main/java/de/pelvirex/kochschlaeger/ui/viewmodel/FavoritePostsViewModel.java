/*
 * List of the user's favorite posts, fetched as one batch and rebuilt each time the repository
 * reports a change to the favorites set.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FavoritePostsViewModel extends PagedListViewModel<AppViewModel> {
    public FavoritePostsViewModel(AppViewModel parent) {
        super(parent, false);
        // Each emitted set triggers a full reload.
        PostRepository.getInstance().observeFavorites().subscribe(new Action1<Set<Integer>>() {
            @Override
            public void call(Set<Integer> integers) {
                reload();
            }
        });
    }

    @Override
    public Observable<Post> loadPage(int pageIndex) {
        return null;
    }

    @Override
    public Observable<Post> loadFirstPage() {
        // All favorites come in a single fetch, flattened into single posts.
        return PostRepository.getInstance().fetchFavoritePosts().flatMap(new Func1<List<Post>, Observable<Post>>() {
            @Override
            public Observable<Post> call(List<Post> posts) {
                // Emptied only when the new list arrives, so the old entries stay until then and
                // are not doubled.
                items.clear();
                return Observable.from(posts);
            }
        });
    }
}
