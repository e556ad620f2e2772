/*
 * Hosts a PostListFragment below a toolbar and decides from the launching intent which list it
 * shows: a category by id or slug, one month of the archive, or otherwise a search. The
 * RecipeListViewModel that BindingActivity creates or restores produces these list models and
 * reports the current one through getCurrent, which onNewIntent checks. New search intents either
 * update the running search's query or swap in a fresh search fragment. The toolbar title follows
 * the category name, the month's title or the query.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.databinding.ToolbarBinding;
import de.pelvirex.kochschlaeger.ui.screen.PostListFragment;
import de.pelvirex.kochschlaeger.ui.viewmodel.CategoryPostsViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.MonthPostsViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.RecipeListViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.SearchRecipesViewModel;

public class PostListActivity extends BindingActivity<ToolbarBinding, RecipeListViewModel> {
    public PostListActivity() {
        super(R.layout.post_list_activity, 5);
    }

    @Override
    protected RecipeListViewModel createViewModel() {
        return createPostListViewModel();
    }

    protected RecipeListViewModel createPostListViewModel() {
        return new RecipeListViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(getBinding().toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PostListFragment postListFragment;
        // After recreation the fragment manager has already re-added the fragment, so it is looked
        // up rather than created.
        if (savedInstanceState == null) {
            postListFragment = new PostListFragment<>();
        } else {
            postListFragment = (PostListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // Only a fragment without a model gets one from resolveListViewModel, which also sets the
        // title; a fragment that kept its model is left as it is.
        if (postListFragment.getViewModel() == null) {
            postListFragment.setViewModel(resolveListViewModel());
        }

        // Added once, with the intent's extras as arguments; on recreation the restored fragment
        // already sits in the container.
        if (savedInstanceState == null) {
            postListFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, postListFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the screen's intent, so a recreated screen resolves the list from this search.
        setIntent(intent);

        // extractQuery also puts the query into the title.
        String query = this.extractQuery(intent);

        // An open search list only takes the new query. Any other list is replaced by a new search
        // list, which is not added to the back stack.
        if (getViewModel().getCurrent() instanceof SearchRecipesViewModel) {
            ((SearchRecipesViewModel) getViewModel().getCurrent()).setQuery(query);
        } else {
            PostListFragment postListFragment = new PostListFragment<>();
            postListFragment.setViewModel(getViewModel().search(query));

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, postListFragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Category extras win over archive extras, and category_id wins over category_slug. The
     * archive needs both year and month, and anything else becomes a search, with an empty query
     * when there is none.
     */
    private PagedListViewModel resolveListViewModel() {
        if (getIntent().hasExtra("category_id") || getIntent().hasExtra("category_slug")) {
            PagedListViewModel categoryPostsViewModel;

            if (getIntent().hasExtra("category_id")) {
                int categoryId = getIntent().getIntExtra("category_id", 1);
                categoryPostsViewModel = getViewModel().loadCategory(categoryId);
            } else {
                String categorySlug = getIntent().getStringExtra("category_slug");
                categoryPostsViewModel = getViewModel().filterByCategoryName(categorySlug);
            }

            CategoryPostsViewModel categoryViewModel = (CategoryPostsViewModel) categoryPostsViewModel;

            // Both category calls are cast to CategoryPostsViewModel. The title follows its
            // category name only on changes, so it is not set from the current value here.
            categoryViewModel.getCategoryName().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(categoryViewModel.getCategoryName().get());
                    }
                }
            });

            return categoryPostsViewModel;
        } else if (getIntent().hasExtra("archive_year") && getIntent().hasExtra("archive_month")) {
            int archiveYear = getIntent().getIntExtra("archive_year", -1);
            int archiveMonth = getIntent().getIntExtra("archive_month", -1);
            MonthPostsViewModel monthViewModel = (MonthPostsViewModel) getViewModel().loadMonth(archiveYear, archiveMonth);

            if (getSupportActionBar() != null) {
                // The month title is read once, so later changes to it do not reach the toolbar.
                getSupportActionBar().setTitle(monthViewModel.getTitle().get());
            }

            return monthViewModel;
        } else {
            // Get the search query from the intent
            Intent intent = getIntent();
            String query = extractQuery(intent);

            return getViewModel().search(query);
        }
    }

    /**
     * Returns an empty string when the intent has no query extra. It also passes the query to the action bar title
     * whenever there is an action bar.
     */
    private String extractQuery(Intent intent) {
        String query = "";

        if (intent.hasExtra(SearchManager.QUERY)) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(query);
        }

        return query;
    }
}
