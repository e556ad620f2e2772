/*
 * Pages through search results for a query, flattening each page list into single posts, and
 * reloads from page 1 whenever the query changes.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SearchRecipesViewModel extends PagedListViewModel<AppViewModel> {
    private String query;

    public SearchRecipesViewModel(AppViewModel parent, String query) {
        super(parent);

        // Assigned before reload, because reload calls loadPage, which reads query; in the other
        // order the first search would use null.
        this.query = query;
        reload();
    }

    @Override
    public Observable<Post> loadPage(int page) {
        return PostRepository.getInstance().searchPosts(query, page)
                .flatMap(new Func1<List<Post>, Observable<Post>>() {
                    @Override
                    public Observable<Post> call(List<Post> posts) {
                        return Observable.from(posts);
                    }
                });
    }

    public void setQuery(String query) {
        this.query = query;
        reload();
    }
}
